/*
 * View-button handler for the activation-completion alert: dismisses the host fragment's dialog
 * when set, clears EmboxManager data, then calls goToAccediSegreteria, matching
 * CloseCallClickListener step for step.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class SessionExitClickListener implements View.OnClickListener {
    final ActivationCompletionCallback callback;

    SessionExitClickListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.callback.host.fragment.dialog != null) {
            this.callback.host.fragment.dialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
