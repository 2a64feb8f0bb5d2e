package it.ixdevex.tiphone.ui.fragments;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class ShowErrorDialogRunnable implements Runnable {
    ShowErrorDialogRunnable(final PinActivationCallback callback, final String message) {
        this.callback = callback;
        this.message = message;
    }

    public void run() {
        // The host activity is cast to AppCompatActivity, so it must be of that type or a ClassCastException is
        // thrown.
        AppUtils.showAlertDialogWithOption((AppCompatActivity) this.callback.host.getActivity(), this.callback.host.getString(R.string.segreteria_errore), this.message, this.callback.host.getActivity(), null, R.string.label_btn_ok, true, null);
    }

    final PinActivationCallback callback;
    final String message;
}
