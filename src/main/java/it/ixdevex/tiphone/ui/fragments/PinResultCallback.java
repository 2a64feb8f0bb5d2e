/*
 * Receives the outcome of a PIN operation as a VoiceMailListener. It closes the progress dialog,
 * then either calls goToAccediSegreteria(false) or shows an error dialog. Each error maps to a
 * string resource and a pair of button listeners, and the dialog is posted to the UI thread
 * through PinErrorDialogRunnable2. Nothing is done while the fragment reached through
 * PinConfirmClickListener is not visible.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.embox.VoiceMailListener;

class PinResultCallback implements VoiceMailListener {
    /**
     * Last error text chosen; it is set just before each showErrorDialog call and is not read
     * elsewhere in this class.
     */
    String pendingMessage;
    final PinConfirmClickListener holder;
    final ProgressDialog progressDialog;

    PinResultCallback(PinConfirmClickListener pinConfirmClickListener, ProgressDialog progressDialog) {
        this.holder = pinConfirmClickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStatusChanged(VoicemailBox mailBox) {
        // When the fragment is not visible, the progress dialog is not dismissed here either.
        if (holder.fragment.isVisible()) {
            progressDialog.dismiss();
            // A null mailbox only closes the progress dialog.
            if (mailBox == null) {
                return;
            }
            // CONFIGURED goes straight to goToAccediSegreteria(false). AVAILABLE shows the generic
            // error with two listeners that both reset EmboxManager and navigate the same way. Any
            // other state only closes the progress dialog.
            switch (mailBox.getConfigState()) {
                case CONFIGURED:
                    holder.fragment.goToAccediSegreteria(false);
                    return;
                case AVAILABLE:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_generic_error);
                    showErrorDialog(this.pendingMessage, new PinErrorRetryListener(this), new PinErrorCancelListener(this));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onError(CallResult res) {
        if (holder.fragment.isVisible()) {
            progressDialog.dismiss();
            if (res == null) {
                return;
            }
            // Example: WRONG_PIN shows the wrong-PIN text with the GoToAccess listeners.
            // WEAK_PIN_USED, SERVER_ERROR and MESSAGE_NOT_FOUND all share the server-error text
            // and pass no listeners. Codes not listed only close the progress dialog.
            switch (res.getCode()) {
                case USER_NOT_FOUND:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_user_not_found);
                    // USER_NOT_FOUND pairs the retry listener with DisableConfirmListener as the
                    // cancel handler instead of PinErrorCancelListener.
                    showErrorDialog(this.pendingMessage, new PinErrorRetryListener(this), new DisableConfirmListener(this));
                    return;
                case WRONG_PIN:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_wrong_pin);
                    showErrorDialog(this.pendingMessage, new GoToAccessClickListener(this), new GoToAccessDialogListener(this));
                    return;
                case WEAK_PIN_SET:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_weak_pin_set);
                    showErrorDialog(this.pendingMessage, null, null);
                    return;
                case WEAK_PIN_USED:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_server_error);
                    showErrorDialog(this.pendingMessage, null, null);
                    return;
                case IP2CLI_FAILED:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                    showErrorDialog(this.pendingMessage, new PinErrorRetryListener(this), new PinErrorCancelListener(this));
                    return;
                case SERVER_ERROR:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_server_error);
                    showErrorDialog(this.pendingMessage, null, null);
                    return;
                case NETWORK_ERROR:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_network_error);
                    showErrorDialog(this.pendingMessage, null, null);
                    return;
                case MESSAGE_NOT_FOUND:
                    this.pendingMessage = holder.fragment.getString(R.string.segreteria_alert_msg_server_error);
                    showErrorDialog(this.pendingMessage, null, null);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * runOnUiThread runs the runnable at once when already on the UI thread and queues it
     * otherwise, so this works from any callback thread.
     */
    private void showErrorDialog(String msg, View.OnClickListener clickListener, DialogInterface.OnClickListener cancelListener) {
        holder.fragment.getActivity().runOnUiThread(new PinErrorDialogRunnable2(this, msg, clickListener, cancelListener));
    }
}
