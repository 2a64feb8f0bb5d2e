/*
 * Handles the result of a voicemail activation request and turns it into analytics events,
 * navigation or an error dialog for the fragment held by an ActivationFragmentHolder. The
 * voicemail layer reports either a box state through onStatusChanged or a CallResult through
 * onError. Each path first checks that the fragment is still added, then dismisses the shared
 * progress dialog. Errors are tracked with OmnitureTracker, tagged by the remember-PIN choice, and
 * shown by FrequencyErrorDialogRunnable on the UI thread, each code with its own pair of listeners
 * that reach back into this object.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfigurataActivity;
import app.analytics.OmnitureTracker;
import org.fenvavia.ngn.a_2;

class ActivationCompletionCallback implements VoiceMailListener {
    ActivationCompletionCallback(final ActivationFragmentHolder host, final ProgressDialog progressDialog) {
        this.host = host;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStatusChanged(final VoicemailBox voiceMail) {
        // When the fragment is no longer added nothing happens, not even dismissing the progress
        // dialog, so getString and startActivity are only used while it is attached.
        if (this.host.fragment.isAdded()) {
            progressDialog.dismiss();
            if (voiceMail != null) {
                // Only CONFIGURED and AVAILABLE act; any other state, or a null box, just leaves
                // the progress dialog dismissed.
                switch (voiceMail.getConfigState()) {
                    case CONFIGURED:
                    {
                        // Both branches send the same page name; only the last argument records
                        // the remember-PIN choice read from the fragment callbacks.
                        if (host.fragment.callbacks.isRememberPin()) {
                            OmnitureTracker.track("TdC:Segreteria:Attivazione - Completamento OK", "Segreteria", null, null, "Ricorda PIN");

                        } else {
                            OmnitureTracker.track("TdC:Segreteria:Attivazione - Completamento OK", "Segreteria", null, null, "Non ricorda PIN");
                        }

                        Intent intent = new Intent(a_2.d(), SegreteriaConfigurataActivity.class);
                        host.fragment.startActivity(intent);

                    }
                    break;

                    case AVAILABLE:
                        // AVAILABLE at this point is handled as a failure: the generic error is
                        // shown with the release-and-exit listeners.
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_generic_error), new ReleaseAndExitClickListener(this), new ReleaseAndExitDialogListener(this));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onError(final CallResult emboxError) {
        if (this.host.fragment.isAdded()) {
            progressDialog.dismiss();

            if (emboxError != null) {
                // The tracking detail comes from ErrorCodes applied to the error's message text,
                // and is computed before the switch so every code is tracked, handled or not.
                String tracciamento = ErrorCodes.getEmboxErrorMessage(emboxError.getMessage());

                if (host.fragment.callbacks.isRememberPin()) {
                    OmnitureTracker.track("TdC:Segreteria:Attivazione - Completamento NOK", "Segreteria", tracciamento, null, "Ricorda PIN");

                } else {
                    OmnitureTracker.track("TdC:Segreteria:Attivazione - Completamento NOK", "Segreteria", tracciamento, null, "Non ricorda PIN");
                }

                // Codes without a case are tracked but show no dialog.
                switch (emboxError.getCode()) {
                    case USER_NOT_FOUND:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_user_not_found), new CloseCallClickListener(this), new ExitDialogListener(this));
                        break;

                    case WRONG_PIN:
                    {
                        // The number put into the setup-error text depends on the service profile
                        // of the current CLI's account: a profile string equal to CONSUMER gives
                        // "100", any other gives "200".
                        String numero = AccountManager2.getInstance().getAccountInfo(AccountManager2.getInstance().getCli()).getServiceProfile().equals(AccountManagerService.ServiceProfile.CONSUMER.name()) ? "100" : "200";
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_setup_error, numero), new SessionExitClickListener(this), new SessionExitDialogListener(this));
                    }
                    break;

                    case NETWORK_ERROR:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_network_error), new FrequencyOkClickListener(this), new FrequencyCancelListener(this));
                        break;

                    case IP2CLI_FAILED:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed), new RecentiActionClickListener(this), new FrequencyDisconnectDialogListener(this));
                        break;

                    case SERVER_ERROR:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_server_error), new FrequencyButtonClickListener(this), new FrequencyDialogListener(this));
                        break;

                    case MESSAGE_NOT_FOUND:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_server_error), null, null);
                        break;

                    case WEAK_PIN_SET:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_weak_pin_set), new RetryClickListener2(this), new WeakPinSetDismissListener(this));
                        break;

                    case WEAK_PIN_USED:
                        showDialog(host.fragment.getString(R.string.segreteria_alert_msg_server_error), new ActivationRetryClickListener(this), new RecentiDialogConfirmListener(this));
                        break;
                }
            }
        }
    }

    /**
     * runOnUiThread makes FrequencyErrorDialogRunnable build the dialog on the UI thread whichever
     * thread delivered the callback.
     */
    private void showDialog(final String message, final View.OnClickListener clickListener, final DialogInterface.OnClickListener onClickListener) {
        host.fragment.getActivity().runOnUiThread(new FrequencyErrorDialogRunnable(this, message, clickListener, onClickListener));
    }

    /**
     * Package-private so the dialog listeners created here can reach host.fragment and its dialog.
     */
    final ActivationFragmentHolder host;
    final ProgressDialog progressDialog;
}
