/*
 * Receives voicemail results for the message list fragment and turns them into UI actions. Each
 * callback first checks that the fragment is visible; if not, the result is dropped and the
 * progress dialog is left as it is. Errors map a CallResult code to a message string and a pair of
 * button listeners, and status changes either reload the messages or raise a generic error. Every
 * alert goes through showAlert, which posts the work to the fragment's handler rather than
 * building the dialog in the callback.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.utils.AudioPlayer;

class MessageListCallback implements VoiceMailListener {
    /**
     * Holds the last alert text chosen; it starts empty and keeps its value between calls.
     */
    String confirmMessage = "";
    final ProgressDialog myProgress;
    final SegreteriaListaMessaggiFragment fragment;

    MessageListCallback(SegreteriaListaMessaggiFragment segreteriaListaMessaggiFragment, ProgressDialog progressDialog) {
        this.fragment = segreteriaListaMessaggiFragment;
        this.myProgress = progressDialog;
    }

    @Override
    public void onError(CallResult result) {
        if (this.fragment.isVisible()) {
            this.myProgress.dismiss();
            // A null result still dismisses the progress dialog but shows nothing.
            if (result != null) {
                switch (result.getCode()) {
                    case USER_NOT_FOUND:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_user_not_found);
                        showAlert(this.confirmMessage, new CallEndClickListener(this), new HangupConfirmListener(this));
                        break;
                    case WRONG_PIN:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_wrong_pin);
                        showAlert(this.confirmMessage, new CallHoldClickListener(this), new CallHoldDialogListener(this));
                        break;
                    // WEAK_PIN_SET reuses the server error text; this case, SERVER_ERROR and
                    // NETWORK_ERROR pass null for both listeners.
                    case WEAK_PIN_SET:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(this.confirmMessage, null, null);
                        break;
                    case WEAK_PIN_USED:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        showAlert(this.confirmMessage, new WeakPinRetryClickListener(this), new WeakPinRetryDialogListener(this));
                        break;
                    case IP2CLI_FAILED:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        showAlert(this.confirmMessage, new IpToCliRetryClickListener(this), new ListDialogConfirmListener(this));
                        break;
                    case SERVER_ERROR:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(this.confirmMessage, null, null);
                        break;
                    case NETWORK_ERROR:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_network_error);
                        showAlert(this.confirmMessage, null, null);
                        break;
                    // Any other code only dismisses the progress dialog.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStatusChanged(VoicemailBox result) {
        if (this.fragment.isVisible()) {
            this.myProgress.dismiss();
            if (result != null) {
                switch (result.getConfigState()) {
                    case CONFIGURED:
                        // Playback is stopped before reloading, then the same progress dialog is
                        // handed to requestMessages.
                        if (AudioPlayer.getInstance(this.fragment.getActivity()).isPlaying()) {
                            AudioPlayer.getInstance(this.fragment.getActivity()).stop();
                        }
                        this.fragment.requestMessages(this.myProgress);
                        break;
                    // AVAILABLE is treated as a failure and gets the generic error alert.
                    case AVAILABLE:
                        this.confirmMessage = this.fragment.getString(R.string.segreteria_alert_msg_generic_error);
                        showAlert(this.confirmMessage, new HangupButtonClickListener(this), new HangupDialogListener(this));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posting to the fragment's handler means the alert is built on the handler's thread, not on
     * the caller's.
     */
    private void showAlert(String message, View.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        this.fragment.handler.post(new ErrorDialogRunnable3(this, message, confirmListener, cancelListener));
    }
}
