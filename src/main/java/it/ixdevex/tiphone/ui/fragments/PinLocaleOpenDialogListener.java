package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

/**
 * Dialog-button twin of PinLocaleOpenClickListener2: any button opens the PIN configuration
 * screen.
 */
class PinLocaleOpenDialogListener implements DialogInterface.OnClickListener {
    final PinRequestCallback2 owner;

    PinLocaleOpenDialogListener(PinRequestCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.owner.fragment.goToConfigurePin();
    }
}
