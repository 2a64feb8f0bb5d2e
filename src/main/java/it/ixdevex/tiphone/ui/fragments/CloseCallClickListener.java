/*
 * View-button handler for the activation-completion alert: dismisses the host fragment's dialog
 * when one is set, clears EmboxManager data, then calls goToAccediSegreteria on the fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class CloseCallClickListener implements View.OnClickListener {
    final ActivationCompletionCallback callback;

    CloseCallClickListener(ActivationCompletionCallback callback) {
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
