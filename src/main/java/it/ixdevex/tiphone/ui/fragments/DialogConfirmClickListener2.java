package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

/**
 * Dialog button handler that sends the callback's fragment to the PIN configuration.
 */
class DialogConfirmClickListener2 implements DialogInterface.OnClickListener {
    final SegreteriaResultCallback callback;

    DialogConfirmClickListener2(SegreteriaResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.callback.fragment.goToConfiguraPin();
    }
}
