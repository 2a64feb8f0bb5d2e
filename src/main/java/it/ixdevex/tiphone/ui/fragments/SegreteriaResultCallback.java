/*
 * Receives voicemail-box results for the mobile voicemail setup fragment and turns them into UI
 * actions. Both callbacks stop at once when the fragment is not visible; otherwise they dismiss
 * the given progress dialog and act on the result. A configured box leads back through the
 * fragment's handler, and failures open an alert whose text and listeners depend on the case.
 * showAlert posts each alert to the UI thread through the activity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;

class SegreteriaResultCallback implements VoiceMailListener {
    /**
     * Holds the text of the last generic-error alert; only the AVAILABLE branch sets it.
     */
    String lastMessage;
    final SegreteriaImpostaMobileFragment fragment;
    final ProgressDialog dialog;

    SegreteriaResultCallback(SegreteriaImpostaMobileFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onStatusChanged(VoicemailBox voicemailBox) {
        if (!fragment.isVisible()) {
            // Returning here skips dialog.dismiss(), so the progress dialog is left as it is.
            return;
        }
        dialog.dismiss();
        if (voicemailBox != null) {
            // A null box, or any state other than CONFIGURED and AVAILABLE, ends with only the
            // dialog dismissed.
            switch (voicemailBox.getConfigState()) {
                case CONFIGURED:
                    fragment.handler.post(new BackPressRunnable2(this));
                    break;
                case AVAILABLE:
                    lastMessage = fragment.getString(R.string.segreteria_alert_msg_generic_error);
                    showAlert(lastMessage, new MobileErrorRetryListener(this), new MobileDialogCancelListener(this));
                    break;
            }
        }
    }

    @Override
    public void onError(CallResult result) {
        if (!fragment.isVisible()) {
            return;
        }
        dialog.dismiss();
        if (result != null) {
            switch (result.getCode()) {
                case USER_NOT_FOUND:
                    showAlert(fragment.getString(R.string.segreteria_alert_msg_user_not_found), new ResetClickListener(this), new DialogConfirmListener(this));
                    break;
                case WRONG_PIN:
                    showAlert(fragment.getString(R.string.segreteria_alert_msg_wrong_pin), new ResetClickListener2(this), new DialogConfirmClickListener2(this));
                    break;
                case WEAK_PIN_SET:
                case SERVER_ERROR:
                case MESSAGE_NOT_FOUND:
                    // These three codes share one server-error text and pass null listeners, as
                    // NETWORK_ERROR does below.
                    showAlert(fragment.getString(R.string.segreteria_alert_msg_server_error), null, null);
                    break;
                case WEAK_PIN_USED:
                    showAlert(fragment.getString(R.string.segreteria_alert_msg_weak_pin_used), new ClearClickListener(this), new CancelClickListener2(this));
                    break;
                case IP2CLI_FAILED:
                    showAlert(fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed), new ResetAndGoToAccessClickListener(this), new MobileDialogDismissListener(this));
                    break;
                case NETWORK_ERROR:
                    showAlert(fragment.getString(R.string.segreteria_alert_msg_network_error), null, null);
                    break;
            }
        }
    }

    private void showAlert(String message, View.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        // getActivity() must be non-null here. MobileErrorDialogRunnable receives this callback,
        // the message and both listeners, and either listener may be null.
        fragment.getActivity().runOnUiThread(new MobileErrorDialogRunnable(this, message, listener1, listener2));
    }
}
