/*
 * Click handler reached through ActivationCompletionCallback.host.fragment. It dismisses that
 * fragment's dialog when present, clears EmboxManager data and then calls goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class RecentiActionClickListener implements View.OnClickListener {
    final ActivationCompletionCallback callback;

    RecentiActionClickListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (this.callback.host.fragment.dialog != null)
            this.callback.host.fragment.dialog.dismiss();
        // The reset comes after the dismiss and before navigating, so the data is already cleared
        // when goToAccediSegreteria runs.
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
