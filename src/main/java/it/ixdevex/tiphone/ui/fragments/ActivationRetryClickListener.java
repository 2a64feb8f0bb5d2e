/*
 * Button handler for the weak-PIN-used error of ActivationCompletionCallback: it closes the
 * fragment's dialog when one is set, clears the EmboxManager data, then calls
 * goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class ActivationRetryClickListener implements View.OnClickListener {
    ActivationRetryClickListener(final ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    public void onClick(final View v) {
        if (this.callback.host.fragment.dialog != null) {
            this.callback.host.fragment.dialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }

    final ActivationCompletionCallback callback;
}
