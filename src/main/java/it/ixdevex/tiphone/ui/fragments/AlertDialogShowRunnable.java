/*
 * Builds and shows the PIN setup error alert inside a Runnable, so a caller can post it to a
 * handler and have the dialog created on that handler's thread. The title is the segreteria_errore
 * string, the body is the message given at construction and the view button is labelled
 * label_btn_ok; the fragment is reached through callback.owner.fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class AlertDialogShowRunnable implements Runnable {
    final PinRequestCallback callback;
    final String message;
    final View.OnClickListener confirmListener;
    final DialogInterface.OnClickListener cancelListener;

    AlertDialogShowRunnable(PinRequestCallback callback, String str, View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        this.callback = callback;
        this.message = str;
        this.confirmListener = onClickListener;
        this.cancelListener = onClickListener2;
    }

    @Override
    public void run() {
        // getActivity() is cast to AppCompatActivity, so a host activity of any other type throws
        // ClassCastException here.
        SegreteriaImpostaPinFragment segreteriaImpostaPinFragment = this.callback.owner.fragment;
        // The handle is stored so the PIN setup click listeners can call dismiss() on it later. Both
        // listeners are passed through as given.
        segreteriaImpostaPinFragment.confirmDialog = AppUtils.showAlertDialogWithOption((androidx.appcompat.app.AppCompatActivity) segreteriaImpostaPinFragment.getActivity(), this.callback.owner.fragment.getString(R.string.segreteria_errore), this.message, this.callback.owner.fragment.getActivity(), this.confirmListener, R.string.label_btn_ok, true, this.cancelListener);
    }
}
