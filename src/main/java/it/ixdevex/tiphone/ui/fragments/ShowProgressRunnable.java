/*
 * Runnable that calls show() on the progress dialog passed in, letting a caller post the call to a
 * handler instead of showing the dialog directly.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {
    final ProgressDialog myProgress;
    final SegreteriaListaMessaggiFragment fragment;

    ShowProgressRunnable(SegreteriaListaMessaggiFragment segreteriaListaMessaggiFragment, ProgressDialog progressDialog) {
        this.fragment = segreteriaListaMessaggiFragment;
        this.myProgress = progressDialog;
    }

    @Override
    public void run() {
        this.myProgress.show();
    }
}
