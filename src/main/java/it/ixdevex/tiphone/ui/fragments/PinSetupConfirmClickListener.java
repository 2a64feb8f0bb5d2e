/*
 * Same steps as PinSetupClickListener: dismisses confirmDialog if set, clears EmboxManager data,
 * and calls goToAccediSegreteria(false), with the reset done before navigation.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinSetupConfirmClickListener implements View.OnClickListener {
    final PinRequestCallback callback;

    PinSetupConfirmClickListener(PinRequestCallback callback) {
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
