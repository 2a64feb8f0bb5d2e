/*
 * Runnable that builds and shows the PIN settings error alert, so a caller can post it to a
 * handler and have the dialog created on that thread. The title is segreteria_errore, the body is
 * the given message and the view button is labelled label_btn_ok; the resulting dialog is stored
 * on the fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class ErrorAlertShowRunnable implements Runnable {
    final PinSettingsCallback callback;
    final String message;
    final View.OnClickListener confirmListener;
    final DialogInterface.OnClickListener retryListener;

    ErrorAlertShowRunnable(PinSettingsCallback callback, String str, View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        this.callback = callback;
        this.message = str;
        this.confirmListener = onClickListener;
        this.retryListener = onClickListener2;
    }

    @Override
    public void run() {
        // getActivity() is cast to AppCompatActivity, so a host of another type throws
        // ClassCastException here.
        SegreteriaPinImpostazioniFragment segreteriaPinImpostazioniFragment = this.callback.fragment;
        // adl is what the reload and close listeners later test for null and call dismiss() on.
        // retryListener serves as the dialog-button listener.
        segreteriaPinImpostazioniFragment.alertDialog = AppUtils.showAlertDialogWithOption((androidx.appcompat.app.AppCompatActivity) segreteriaPinImpostazioniFragment.getActivity(), this.callback.fragment.getString(R.string.segreteria_errore), this.message, this.callback.fragment.getActivity(), this.confirmListener, R.string.label_btn_ok, true, this.retryListener);
    }
}
