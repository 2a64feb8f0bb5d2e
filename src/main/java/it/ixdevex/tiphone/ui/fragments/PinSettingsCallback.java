/*
 * Handles the reply to a voicemail request made from the PIN settings screen,
 * SegreteriaPinImpostazioniFragment. Both callbacks act only while the fragment is visible and
 * dismiss the progress dialog before anything else. A configured box is handed back to the
 * fragment, while the AVAILABLE state and each listed error code post an ErrorAlertShowRunnable to
 * the UI thread with a code-specific message and a new pair of listeners built around this
 * callback. No tracking events are sent on any path.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.embox.VoiceMailListener;

class PinSettingsCallback implements VoiceMailListener {
    final SegreteriaPinImpostazioniFragment fragment;
    final ProgressDialog progressDialog;
    /**
     * Starts empty rather than null and is overwritten with each alert's text before that alert is
     * shown.
     */
    String message = "";

    PinSettingsCallback(SegreteriaPinImpostazioniFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStatusChanged(VoicemailBox voiceMailBox) {
        // A reply that arrives while the fragment is hidden is ignored, and the progress dialog is
        // left as it is.
        if (fragment.isVisible()) {
            progressDialog.dismiss();
            // A null box only closes the progress dialog.
            if (voiceMailBox != null) {
                switch (voiceMailBox.getConfigState()) {
                    // AVAILABLE reports the generic error; states other than AVAILABLE and
                    // CONFIGURED return with no alert.
                    case AVAILABLE:
                        message = fragment.getString(R.string.segreteria_alert_msg_generic_error);
                        showAlert(message,
                                new ReloadClickListener(this),
                                new ReloadDialogListener(this));
                        return;
                    case CONFIGURED:
                        // Passes the configured box to
                        // SegreteriaPinImpostazioniFragment.access$12000; no alert is shown on
                        // this path.
                        SegreteriaPinImpostazioniFragment.access$12000(fragment, voiceMailBox);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onError(CallResult result) {
        if (fragment.isVisible()) {
            progressDialog.dismiss();
            // A null result only closes the progress dialog.
            if (result != null) {
                // Same codes as the PIN request flow; MESSAGE_NOT_FOUND and WEAK_PIN_SET show the
                // server error text, and codes not listed return silently.
                switch (result.getCode()) {
                    case WRONG_PIN: {
                        message = fragment.getString(R.string.segreteria_alert_msg_wrong_pin);
                        showAlert(message,
                                new RetryOnClickListener(this),
                                new DismissDialogListener(this));
                        return;
                    }
                    case SERVER_ERROR: {
                        message = fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message,
                                new RetryDialogClickListener(this),
                                new PinDialogRetryListener(this));
                        return;
                    }
                    case NETWORK_ERROR: {
                        message = fragment.getString(R.string.segreteria_alert_msg_network_error);
                        showAlert(message,
                                new SecondaryNoopClickListener(this),
                                new NoopDialogListener(this));
                        return;
                    }
                    case MESSAGE_NOT_FOUND: {
                        message = fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message,
                                new AlertCloseClickListener(this),
                                new AlertCloseDialogListener(this));
                        return;
                    }
                    case IP2CLI_FAILED: {
                        message = fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        showAlert(message,
                                new SecondaryButtonClickListener(this),
                                new SecondaryDialogListener(this));
                        return;
                    }
                    case WEAK_PIN_USED: {
                        message = fragment.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        showAlert(message,
                                new ResetPinClickListener(this),
                                new ErrorDismissListener(this));
                        return;
                    }
                    case WEAK_PIN_SET: {
                        message = fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message,
                                new SecondaryMenuClickListener(this),
                                new SecondaryConfirmListener(this));
                        return;
                    }
                    case USER_NOT_FOUND: {
                        message = fragment.getString(R.string.segreteria_alert_msg_user_not_found);
                        showAlert(message,
                                new ReloadAlertClickListener(this),
                                new DismissClickListener2(this));
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }

    private void showAlert(String msg, View.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener) {
        // The alert is built on the UI thread; getActivity is used unchecked, so the fragment must
        // still be attached here.
        fragment.getActivity().runOnUiThread(new ErrorAlertShowRunnable(this, msg, positiveListener, cancelListener));
    }
}
