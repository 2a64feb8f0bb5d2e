package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class DisablePinDialogListener implements DialogInterface.OnClickListener {
    final PinDialogHolder owner;

    DisablePinDialogListener(PinDialogHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reset runs before goToAccediSegreteria(false), so the next screen sees the state after
        // the reset.
        EmboxManager.getInstance().reset();
        owner.callback.fragment.goToAccediSegreteria(false);
    }
}
