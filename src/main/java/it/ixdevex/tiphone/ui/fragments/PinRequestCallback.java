/*
 * Receives the reply to a voicemail PIN request started from PinConfirmClickListener's fragment
 * and turns it into tracking, navigation or an error alert. Both callbacks act only while that
 * fragment is visible, and then dismiss the shared progress dialog first. Tracking events are
 * tagged with the state of the fragment's remember-PIN switch. A configured box leads to the
 * voicemail access screen, while the AVAILABLE state and each known error code post an
 * AlertDialogShowRunnable to the UI thread with a code-specific message and a fresh pair of
 * listeners that are given this callback.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.embox.VoiceMailListener;

class PinRequestCallback implements VoiceMailListener {
    final PinConfirmClickListener owner;
    /**
     * Text of the latest alert; overwritten in each alert case and null until one happens.
     */
    String message;
    /**
     * Shown while the request runs; dismissed here once the visible fragment gets any reply.
     */
    final ProgressDialog progressDialog;

    PinRequestCallback(PinConfirmClickListener pinConfirmClickListener, ProgressDialog progressDialog) {
        this.owner = pinConfirmClickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStatusChanged(VoicemailBox voiceMailBox) {
        // While the fragment is hidden nothing here runs, neither the tracking nor the progress
        // dialog dismissal.
        if (owner.fragment.isVisible()) {
            // The OK event is sent before the null check, so a null box is still tracked as a
            // successful PIN request.
            if (owner.fragment.rememberSwitch.isChecked()) {
                OmnitureTracker.track("TdC:Segreteria:Richiesta PIN OK", "Segreteria", null, null, "Ricorda PIN");
            } else {
                OmnitureTracker.track("TdC:Segreteria:Richiesta PIN OK", "Segreteria", null, null, "Non ricorda PIN");
            }
            progressDialog.dismiss();
            if (voiceMailBox != null) {
                // AVAILABLE shows the generic error alert; states other than AVAILABLE and
                // CONFIGURED return without an alert.
                switch (voiceMailBox.getConfigState()) {
                    case AVAILABLE:
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_generic_error);
                        showAlert(message,
                                new PinSetupConfirmClickListener(this),
                                new PinSetupDialogClickListener(this));
                        return;
                    case CONFIGURED:
                        // For a configured box the unseen read is scheduled with 0 and the
                        // activity before navigating away, and no alert is shown.
                        EmboxManager.getInstance().scheduleUnseenRead(0, this.owner.fragment.getActivity());
                        this.owner.fragment.goToAccediSegreteria(true);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onError(CallResult result) {
        if (owner.fragment.isVisible()) {
            progressDialog.dismiss();
            // A null result dismisses the progress dialog but sends no tracking event and shows no
            // alert.
            if (result != null) {
                // The server message is mapped through ErrorCodes to the error label sent with the
                // NOK tracking event.
                String errorMessage = ErrorCodes.getEmboxErrorMessage(result.getMessage());
                if (owner.fragment.rememberSwitch.isChecked()) {
                    OmnitureTracker.track("TdC:Segreteria:Richiesta PIN NOK", "Segreteria", errorMessage, null, "Ricorda PIN");
                } else {
                    OmnitureTracker.track("TdC:Segreteria:Richiesta PIN NOK", "Segreteria", errorMessage, null, "Non ricorda PIN");
                }
                // Each listed code picks its own message string; MESSAGE_NOT_FOUND and
                // WEAK_PIN_SET reuse the server error text, and codes not listed reach default and
                // show nothing.
                switch (result.getCode()) {
                    case WRONG_PIN:
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_wrong_pin);
                        showAlert(message,
                                new ClearTextClickListener(this),
                                new ClearInputDialogListener(this));
                        return;
                    case USER_NOT_FOUND:
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_user_not_found);
                        showAlert(message,
                                new PinSetupClickListener(this),
                                new PinSetupCancelDialogListener(this));
                        return;
                    case SERVER_ERROR: {
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message,
                                new PinButtonClickListener(this),
                                new PinDialogListener(this));
                        return;
                    }
                    case NETWORK_ERROR: {
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_network_error);
                        showAlert(message,
                                new PinOkClickListener(this),
                                new PinDismissListener2(this));
                        return;
                    }
                    case MESSAGE_NOT_FOUND: {
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message,
                                new PinConfirmClickListener2(this),
                                new PinDisableDialogListener(this));
                        return;
                    }
                    case IP2CLI_FAILED: {
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        showAlert(message,
                                new PinActionClickListener(this),
                                new PinCancelDialogListener(this));
                        return;
                    }
                    case WEAK_PIN_USED: {
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        showAlert(message,
                                new PinRetryClickListener(this),
                                new PinDialogConfirmListener(this));
                        return;
                    }
                    case WEAK_PIN_SET: {
                        message = owner.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showAlert(message,
                                new PinSettingsClickListener(this),
                                new PinSettingsDismissListener(this));
                        return;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void showAlert(String msg, View.OnClickListener positiveListener, DialogInterface.OnClickListener delistener) {
        // runOnUiThread makes the dialog get built on the UI thread whatever thread delivered the
        // reply; getActivity is used unchecked, so the fragment must still be attached when this
        // runs.
        owner.fragment.getActivity().runOnUiThread(new AlertDialogShowRunnable(this, msg, positiveListener, delistener));
    }
}
