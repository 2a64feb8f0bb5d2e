/*
 * Dialog-button handler that clears EmboxManager data and calls goToAccediSegreteria(false) on the
 * PIN setup fragment, with the same effect as PinSetupCancelDialogListener.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinSetupDialogClickListener implements DialogInterface.OnClickListener {
    final PinRequestCallback callback;

    PinSetupDialogClickListener(PinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }
}
