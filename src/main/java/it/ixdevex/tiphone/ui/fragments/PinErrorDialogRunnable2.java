/*
 * Shows a PIN error alert on the UI thread and stores it in the fragment's confirmDialog, where
 * PinErrorRetryListener finds it to dismiss it.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class PinErrorDialogRunnable2 implements Runnable {
    /**
     * Either listener may be null: PinResultCallback passes null for both in the WEAK_PIN_SET,
     * WEAK_PIN_USED, SERVER_ERROR, NETWORK_ERROR and MESSAGE_NOT_FOUND cases.
     */
    final View.OnClickListener clickListener;
    final DialogInterface.OnClickListener cancelListener;
    final String message;
    final PinResultCallback host;

    PinErrorDialogRunnable2(PinResultCallback pinResultCallback, String msg, View.OnClickListener clickListener, DialogInterface.OnClickListener cancelListener) {
        this.host = pinResultCallback;
        this.message = msg;
        this.clickListener = clickListener;
        this.cancelListener = cancelListener;
    }

    /**
     * The fragment is reached in two hops, through PinResultCallback and then its
     * PinConfirmClickListener holder.
     */
    @Override
    public void run() {
        // The getActivity() result must be an AppCompatActivity, or the cast throws.
        this.host.holder.fragment.confirmDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) this.host.holder.fragment.getActivity(), this.host.holder.fragment.getString(R.string.segreteria_errore), this.message, this.host.holder.fragment.getActivity(), this.clickListener, R.string.label_btn_ok, true, this.cancelListener);
    }
}
