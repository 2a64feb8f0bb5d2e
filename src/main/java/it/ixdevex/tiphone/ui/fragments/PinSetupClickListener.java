/*
 * View-button handler for the PIN setup alert: dismisses the fragment's confirmDialog when set,
 * clears EmboxManager data, then calls goToAccediSegreteria(false); the null check skips the
 * dismiss when no dialog is stored.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinSetupClickListener implements View.OnClickListener {
    final PinRequestCallback callback;

    PinSetupClickListener(PinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.callback.owner.fragment.confirmDialog != null) {
            this.callback.owner.fragment.confirmDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }
}
