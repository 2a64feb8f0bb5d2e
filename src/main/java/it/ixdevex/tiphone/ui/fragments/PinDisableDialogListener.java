/*
 * Dialog-button handler for the PIN setup alert that calls goToAccediSegreteria(false) on the
 * fragment, without clearing EmboxManager data as the other PIN setup listeners do.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinDisableDialogListener implements DialogInterface.OnClickListener {
    final PinRequestCallback callback;

    PinDisableDialogListener(PinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }
}
