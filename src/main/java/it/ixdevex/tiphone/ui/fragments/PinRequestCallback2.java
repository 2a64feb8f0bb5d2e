/*
 * Receives the outcome of the ECC request started by EccCheckedChangeListener and turns it into an
 * alert. Both callbacks do nothing unless the fragment reached through owner.owner is visible.
 * When it is visible, they dismiss the progress dialog and choose a message and button handlers by
 * config state or result code. ErrorDialogRunnable2, posted to the UI thread, builds the alert.
 * Null input or an unlisted case dismisses the progress dialog without showing any alert.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;

class PinRequestCallback2 implements VoiceMailListener {

    final ProgressDialog progressDialog;
    final EccCheckedChangeListener owner;

    /**
     * Holds the text of the most recent alert. Each case overwrites it before calling showAlert.
     */
    String message;


    PinRequestCallback2(EccCheckedChangeListener listener, ProgressDialog p) {
        owner = listener;
        progressDialog = p;
    }

    public void onStatusChanged(VoicemailBox e) {
        // When the fragment is not visible, the progress dialog is left open and no alert is
        // raised.
        if (owner.owner.fragment.isVisible()) {
            progressDialog.dismiss();
            if (e != null) {
                switch (e.getConfigState()) {
                    // Only AVAILABLE produces an alert, using the generic error text and the reset
                    // handlers. Every other config state ends silently.
                    case AVAILABLE:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_generic_error);
                        showAlert(message,
                                new SegreteriaResetClickListener(this),
                                new SegreteriaResetDialogListener(this));
                        break;
                    default:
                }
            }
        }
    }



    public void onError(CallResult cr) {
        if (owner.owner.fragment.isVisible()) {
            progressDialog.dismiss();
            if (cr != null) {
                switch (cr.getCode()) {
                    // Cases with two handlers offer a recovery action. USER_NOT_FOUND offers a
                    // reset, WRONG_PIN and WEAK_PIN_USED reopen local PIN setup, and IP2CLI_FAILED
                    // offers a retry.
                    case USER_NOT_FOUND:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_user_not_found);
                        showAlert(message, new SegreteriaResetClickListener(this), new SegreteriaResetConfirmListener(this));
                        break;
                    case WRONG_PIN:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_wrong_pin);
                        showAlert(message, new PinLocaleOpenClickListener2(this), new PinLocaleOpenDialogListener(this));
                        break;
                    case WEAK_PIN_SET:
                        // WEAK_PIN_SET and MESSAGE_NOT_FOUND reuse the server error text. Like
                        // SERVER_ERROR and NETWORK_ERROR, they pass null handlers, so only the
                        // message is shown.
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message, null, null);
                        break;
                    case WEAK_PIN_USED:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        showAlert(message, new PinLocaleOpenClickListener2(this), new PinLocaleOpenDialogListener(this));
                        break;
                    case IP2CLI_FAILED:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        showAlert(message, new RetryClickListener(this), new DialogOkListener(this));
                        break;
                    case SERVER_ERROR:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message, null, null);
                        break;
                    case NETWORK_ERROR:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_network_error);
                        showAlert(message, null, null);
                        break;
                    case MESSAGE_NOT_FOUND:
                        message = owner.owner.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message, null, null);
                        break;
                    default:
                }
            }
        }
    }

    private void showAlert(final String message, final View.OnClickListener limb, final DialogInterface.OnClickListener rlb) {
        // runOnUiThread ensures the dialog is built on the main thread, whichever thread invokes
        // the callback.
        owner.owner.fragment.getActivity().runOnUiThread(new ErrorDialogRunnable2(this, message, limb, rlb));
    }
}
