/*
 * Handles the voicemail state check started from SegreteriaFragment and routes the user to the
 * next screen. An AVAILABLE box opens SegreteriaImpostaPinActivity, a CONFIGURED box opens the
 * local PIN activity and a USER_NOT_FOUND error opens SegreteriaAcquistaActivity. Other errors
 * become a message shown by ShowErrorDialogRunnable on the UI thread. Neither callback acts unless
 * the fragment is still added, and then the progress dialog is dismissed first.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.ErrorCode;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.ui.activities.SegreteriaAcquistaActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinActivity;
import org.fenvavia.ngn.a_2;

class PinActivationCallback implements VoiceMailListener {

    final SegreteriaFragment host;
    final ProgressDialog progressDialog;
    /**
     * Reassigned on each navigation; nothing else in this class reads it.
     */
    Intent intent;

    PinActivationCallback(final SegreteriaFragment host, final ProgressDialog progressDialog) {
        this.host = host;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStatusChanged(final VoicemailBox voiceMail) {
        if (this.host.isAdded()) {
            progressDialog.dismiss();
            if (voiceMail != null) {
                // Other states, and a null box, only dismiss the progress dialog.
                switch (voiceMail.getConfigState()) {
                    case AVAILABLE:
                        intent = new Intent(a_2.d(), SegreteriaImpostaPinActivity.class);
                        host.startActivity(intent);
                        break;

                    case CONFIGURED:
                        host.openPinLocaleActivity();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onError(final CallResult emboxError) {
        if (this.host.isAdded()) {
            progressDialog.dismiss();
            if (emboxError != null) {
                // This code opens a screen instead of a dialog, so it is checked before the
                // message mapping.
                if (emboxError.getCode() == ErrorCode.USER_NOT_FOUND) {
                    intent = new Intent(a_2.d(), SegreteriaAcquistaActivity.class);
                    host.startActivity(intent);

                } else {
                    // Most codes map to the server-error text, IP2CLI_FAILED to the go-home text
                    // and NETWORK_ERROR to the network text; a code without a case keeps the empty
                    // string and still reaches showMessage.
                    String message = "";
                    switch (emboxError.getCode()) {
                        case WRONG_PIN:
                            message = host.getString(R.string.segreteria_alert_msg_server_error);
                            break;

                        case WEAK_PIN_SET:
                            message = host.getString(R.string.segreteria_alert_msg_server_error);
                            break;

                        case WEAK_PIN_USED:
                            message = host.getString(R.string.segreteria_alert_msg_server_error);
                            break;

                        case IP2CLI_FAILED:
                            message = host.getString(R.string.segreteria_alert_msg_go_home);
                            break;

                        case SERVER_ERROR:
                            message = host.getString(R.string.segreteria_alert_msg_server_error);
                            break;

                        case NETWORK_ERROR:
                            message = host.getString(R.string.segreteria_alert_msg_network_error);
                            break;

                        case MESSAGE_NOT_FOUND:
                            message = host.getString(R.string.segreteria_alert_msg_server_error);
                            break;
                    }

                    showMessage(message);
                }
            }
        }
    }

    /**
     * runOnUiThread builds the dialog on the UI thread whichever thread delivers the callback.
     */
    private void showMessage(final String message) {
        host.getActivity().runOnUiThread(new ShowErrorDialogRunnable(this, message));
    }
}
