package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class ErrorDialogRunnable3 implements Runnable {
    final MessageListCallback callback;
    final String msg;
    final View.OnClickListener posListener;
    final DialogInterface.OnClickListener negListener;

    ErrorDialogRunnable3(MessageListCallback callback, String msg, View.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        this.callback = callback;
        this.msg = msg;
        this.posListener = posListener;
        this.negListener = negListener;
    }

    /**
     * This shows a dialog, so it must run on the main thread. fragment.getActivity() is cast to
     * AppCompatActivity and throws ClassCastException otherwise. The new dialog replaces
     * busyDialog.
     */
    @Override
    public void run() {
        SegreteriaListaMessaggiFragment fragment = this.callback.fragment;
        fragment.busyDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) fragment.getActivity(), this.callback.fragment.getString(R.string.segreteria_errore), this.msg, this.callback.fragment.getActivity(), this.posListener, R.string.label_btn_ok, true, this.negListener);
    }
}
