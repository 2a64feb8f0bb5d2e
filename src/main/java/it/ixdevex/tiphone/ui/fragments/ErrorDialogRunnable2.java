/*
 * Builds and shows an error alert when run. The alert uses the segreteria_errore title, the stored
 * message, an OK button wired to okListener, and cancelListener for the other action. All four
 * values are fixed in the constructor, so one instance always shows the same alert.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Shows an error alert on SegreteriaPinImpostazioniFragment, reached through
 * host.callback.request. The dialog is stored in fragment.alertDialog so RetryClickListener can
 * find it later and call dismiss() on it.
 */
class ErrorDialogRunnable2 implements Runnable {
    final PinRequestCallback2 host;
    final String message;
    final View.OnClickListener okListener;
    final DialogInterface.OnClickListener cancelListener;

    ErrorDialogRunnable2(PinRequestCallback2 host, String message,
                          View.OnClickListener okListener,
                          DialogInterface.OnClickListener cancelListener) {
        this.host = host;
        this.message = message;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        // The target fragment is reached by following owner twice from host, so every link in that
        // chain must be set before run() is called.
        SegreteriaPinImpostazioniFragment fragment = host.owner.owner.fragment;
        // Each run overwrites fragment.alertDialog with the new dialog. Any earlier dialog is no
        // longer held there, and dismiss() from another listener would not reach it.
        fragment.alertDialog = AppUtils.showAlertDialogWithOption
                (
                        (androidx.appcompat.app.AppCompatActivity) fragment.getActivity(),
                        fragment.getString(R.string.segreteria_errore),
                        message,
                        fragment.getActivity(),
                        okListener,
                        R.string.label_btn_ok,
                        true,
                        cancelListener
                );
    }
}
