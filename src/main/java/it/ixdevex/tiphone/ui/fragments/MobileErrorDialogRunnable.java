package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Builds the voicemail error dialog and keeps it in waitDialog, where MobileErrorRetryListener
 * looks for it to call dismiss().
 */
class MobileErrorDialogRunnable implements Runnable {
    final View.OnClickListener clickListener;
    final DialogInterface.OnClickListener cancelListener;
    final String message;
    final SegreteriaResultCallback host;

    MobileErrorDialogRunnable(SegreteriaResultCallback holder, String msg, View.OnClickListener clickListener, DialogInterface.OnClickListener cancelListener) {
        this.host = holder;
        this.message = msg;
        this.clickListener = clickListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        // The value from getActivity() is cast to AppCompatActivity, so anything else throws
        // ClassCastException.
        this.host.fragment.waitDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) this.host.fragment.getActivity(), this.host.fragment.getString(R.string.segreteria_errore), this.message, this.host.fragment.getActivity(), this.clickListener, R.string.label_btn_ok, true, this.cancelListener);
    }
}
