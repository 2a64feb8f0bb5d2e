/*
 * Runnable that shows an error alert for the frequency settings screen, reaching
 * SegreteriaImpostaFrequenzaFragment through the holder's owner chain. The alert has the
 * segreteria error title, the given message, an OK button wired to okListener and the given dialog
 * listener, and the created dialog is kept in the fragment's dialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class ErrorDialogRunnable implements Runnable {
    final FrequenzaDialogHolder owner;
    final String message;
    final View.OnClickListener okListener;
    final DialogInterface.OnClickListener cancelListener;

    ErrorDialogRunnable(FrequenzaDialogHolder frequenzaDialogHolder,
                        String msg, View.OnClickListener okListener, DialogInterface.OnClickListener cancellistener) {
        this.owner = frequenzaDialogHolder;
        this.message = msg;
        this.okListener = okListener;
        this.cancelListener = cancellistener;
    }

    @Override
    public void run() {
        SegreteriaImpostaFrequenzaFragment fragment = owner.owner.fragment;
        // The cast requires the host activity to be an AppCompatActivity; otherwise run throws
        // ClassCastException.
        fragment.dialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) fragment.getActivity(), this.owner.owner.fragment.getString(R.string.segreteria_errore), this.message, this.owner.owner.fragment.getActivity(), this.okListener, R.string.label_btn_ok, true, this.cancelListener);
    }
}
