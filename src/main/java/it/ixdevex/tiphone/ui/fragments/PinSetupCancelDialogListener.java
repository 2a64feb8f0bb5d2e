/*
 * Dialog-button handler for the PIN setup alert: clears EmboxManager data, then calls
 * goToAccediSegreteria(false) on the fragment; the fragment's confirmDialog field is left
 * untouched.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinSetupCancelDialogListener implements DialogInterface.OnClickListener {
    final PinRequestCallback callback;

    PinSetupCancelDialogListener(PinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }
}
