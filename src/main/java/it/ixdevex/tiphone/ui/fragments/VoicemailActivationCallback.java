/*
 * Handles the voicemail state returned to SegreteriaFragment. A CONFIGURED box either fetches a
 * promo slot first, when the stored promo date needs updating, or posts a ConfigRefreshRunnable on
 * the fragment's handler. An AVAILABLE box shows the generic error. Errors become messages shown
 * through PinErrorDialogRunnable3 on the UI thread, some with listeners that open PIN screens or
 * close the section. Nothing runs once the fragment is no longer added.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

class VoicemailActivationCallback implements VoiceMailListener {
    VoicemailActivationCallback(final SegreteriaFragment host, final ProgressDialog progressDialog) {
        this.host = host;
        this.progressDialog = progressDialog;
        // Holds the text of the last dialog shown; it starts empty.
        this.message = "";
    }

    @Override
    public void onStatusChanged(final VoicemailBox voiceMail) {
        if (this.host.isAdded()) {
            if (voiceMail != null) {
                switch (voiceMail.getConfigState()) {
                    case AVAILABLE:
                        progressDialog.dismiss();
                        message = host.getString(R.string.segreteria_alert_msg_generic_error);
                        showDialog(message, new SegreteriaOkClickListener(this), new SegreteriaConfirmListener(this));
                        break;

                    case CONFIGURED:
                        // On the promo path the progress dialog stays open here; the fetch
                        // callback receives this object and the box.
                        if (ApplicationConfiguration.Preferences.isVoiceMailUpdatePromoDateNeeded()) {
                            EmboxManager.getInstance().fetchPromoSlot(new SegreteriaResultCallback2(this, voiceMail));

                        } else {
                            progressDialog.dismiss();
                            host.handler.post(new ConfigRefreshRunnable(this, voiceMail));
                        }

                        break;

                    // Other states leave the progress dialog showing, since only the AVAILABLE,
                    // CONFIGURED and null cases dismiss it.
                    default:break;
                }

            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(final CallResult emboxError) {
        if (this.host.isAdded()) {
            progressDialog.dismiss();
            if (emboxError != null) {
                // Server, network, IP2CLI, message-not-found and weak-PIN-set errors show a dialog
                // with no listeners. Only USER_NOT_FOUND, WRONG_PIN and WEAK_PIN_USED attach
                // actions, and codes without a case show nothing.
                switch (emboxError.getCode()) {
                    case SERVER_ERROR:
                        message = host.getString(R.string.segreteria_alert_msg_server_error);
                        showDialog(message, null, null);

                        break;
                    case NETWORK_ERROR:
                        message = host.getString(R.string.segreteria_alert_msg_network_error);
                        showDialog(message, null, null);

                        break;
                    case USER_NOT_FOUND:
                        message = host.getString(R.string.segreteria_alert_msg_generic_error);
                        showDialog(message, new CloseClickListener(this), new CloseDialogListener(this));

                        break;
                    case WRONG_PIN:
                        message = host.getString(R.string.segreteria_alert_msg_wrong_pin);
                        showDialog(message, new HangupClickListener(this), new PinDismissListener(this));

                        break;
                    case IP2CLI_FAILED:
                        message = host.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        showDialog(message, null, null);

                        break;
                    case MESSAGE_NOT_FOUND:
                        message = host.getString(R.string.segreteria_alert_msg_server_error);
                        showDialog(message, null, null);

                        break;
                    case WEAK_PIN_SET:
                        message = host.getString(R.string.segreteria_alert_msg_server_error);
                        showDialog(message, null, null);

                        break;
                    case WEAK_PIN_USED:
                        message = host.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        showDialog(message, new WeakPinUsedClickListener(this), new SegreteriaCancelDialogListener(this));
                        break;
                }
            }
        }
    }

    /**
     * runOnUiThread makes PinErrorDialogRunnable3 build the dialog on the UI thread whichever
     * thread delivers the callback.
     */
    private void showDialog(final String message, final View.OnClickListener clickListener, final DialogInterface.OnClickListener onClickListener) {
        host.getActivity().runOnUiThread(new PinErrorDialogRunnable3(this, message, clickListener, onClickListener));
    }

    /**
     * Package-private so the listeners built here can reach host and its dialog.
     */
    final SegreteriaFragment host;
    final ProgressDialog progressDialog;
    String message;
}
