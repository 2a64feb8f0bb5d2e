/*
 * Click handler reached through PinRequestCallback.owner.fragment. It dismisses that fragment's
 * confirmDialog if one exists, clears EmboxManager data and then calls
 * goToAccediSegreteria(false).
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinActionClickListener implements View.OnClickListener {
    final PinRequestCallback callback;

    PinActionClickListener(PinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The null check lets this run even when no confirm dialog was ever created.
        if (this.callback.owner.fragment.confirmDialog != null)
            this.callback.owner.fragment.confirmDialog.dismiss();
        EmboxManager.getInstance().resetData();
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }
}
