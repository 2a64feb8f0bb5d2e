/*
 * Receives the outcome of a voicemail fetch started by VoicemailCallClickListener and turns it
 * into fragment updates and alerts. Both callbacks do nothing unless the fragment is visible.
 * Otherwise they first call postState(true) and then pick an action from the config state or error
 * code. Every view change and dialog is posted to the fragment's handler. Each alert gets its own
 * pair of listeners, built with this callback.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;

class VoicemailResultCallback implements VoiceMailListener {
    final VoicemailCallClickListener parent;
    /**
     * Text of the last alert shown; empty until an alert is raised.
     */
    String message;

    VoicemailResultCallback(VoicemailCallClickListener parent) {
        this.parent = parent;
        this.message = "";
    }

    @Override
    public void onStatusChanged(VoicemailBox voicemailBox) {
        if (parent.holder.adapter.fragment.isVisible()) {
            parent.holder.adapter.fragment.postState(true);

            if (voicemailBox != null) {
                // Only CONFIGURED and AVAILABLE act here; any other config state, or a null box,
                // just restores the state.
                switch (voicemailBox.getConfigState()) {
                    case CONFIGURED:
                        parent.holder.adapter.fragment.getHandler().post(new ResetViewsRunnable(this));
                        break;

                    case AVAILABLE:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_generic_error);
                        this.showAlert(this.message, new SaveAndExitClickListener(this), new ClearAllConfirmListener(this));
                        break;
                }
            }
        }
    }

    @Override
    public void onError(CallResult result) {
        if (parent.holder.adapter.fragment.isVisible()) {
            parent.holder.adapter.fragment.postState(true);

            if (result != null) {
                // Codes without a case here show no alert, but the visibility toggle below still
                // runs.
                switch (result.getCode()) {
                    case USER_NOT_FOUND:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_user_not_found);
                        this.showAlert(this.message, new ProceedClickListener(this), new ClearAllRetryListener(this));
                        break;

                    case WRONG_PIN:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_wrong_pin);
                        this.showAlert(this.message, new ConfirmActionClickListener(this), new ConfirmCancelListener(this));
                        break;

                    // Uses the server-error text, with no listeners on either button.
                    case WEAK_PIN_SET:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_server_error);
                        this.showAlert(this.message, null, null);
                        break;

                    case WEAK_PIN_USED:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        this.showAlert(this.message, new ResetClickListener2(this), new ResetCancelListener(this));
                        break;

                    case IP2CLI_FAILED:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        this.showAlert(this.message, new ResetClickListener(this), new CancelDialogClickListener(this));
                        break;

                    case SERVER_ERROR:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_server_error);
                        this.showAlert(this.message, null, null);
                        break;

                    case NETWORK_ERROR:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_network_error);
                        this.showAlert(this.message, null, null);
                        break;

                    case MESSAGE_NOT_FOUND:
                        this.message = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_msg_not_found);
                        this.showAlert(this.message, new ConfirmClickListener(this), new RetryDialogListener(this));
                        break;
                }
            }

            // Runs after every error while the fragment is visible, including a null result or a
            // code without a case.
            parent.holder.adapter.fragment.getHandler().post(new ToggleVisibilityRunnable(this));
        }
    }

    /**
     * Posts the dialog to the fragment's handler, as with the view updates above, so all of this
     * UI work runs on that handler's thread.
     */
    private void showAlert(String message, View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        parent.holder.adapter.fragment.getHandler().post(new ShowErrorDialogRunnable2(this, message, positiveListener, negativeListener));
    }

}
