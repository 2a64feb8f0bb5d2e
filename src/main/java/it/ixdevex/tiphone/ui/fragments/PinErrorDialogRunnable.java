/*
 * Runnable that shows an error alert for the PIN setup screen, reaching
 * SegreteriaImpostaPinFragment through PinRequestCallback's owner. It uses the segreteria error
 * title, the given message, an OK button bound to okListener and the given dialog listener, and
 * keeps the created dialog in the fragment's confirmDialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class PinErrorDialogRunnable implements Runnable {
    final PinRequestCallback owner;
    final String message;
    final View.OnClickListener okListener;
    final DialogInterface.OnClickListener cancelListener;

    PinErrorDialogRunnable(PinRequestCallback pinDialogHolder, String message, View.OnClickListener onOkClickListener, DialogInterface.OnClickListener cancelListener) {
        this.owner = pinDialogHolder;
        this.message = message;
        this.okListener = onOkClickListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        SegreteriaImpostaPinFragment segreteriaImpostaPinFragment = owner.owner.fragment;
        // The cast requires an AppCompatActivity host; otherwise run throws ClassCastException.
        segreteriaImpostaPinFragment.confirmDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) segreteriaImpostaPinFragment.getActivity(), this.owner.owner.fragment.getString(R.string.segreteria_errore), message, this.owner.owner.fragment.getActivity(), this.okListener, R.string.label_btn_ok, true, this.cancelListener);
    }
}
