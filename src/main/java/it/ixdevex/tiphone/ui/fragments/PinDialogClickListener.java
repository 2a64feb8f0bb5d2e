package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Ignores which button was pressed. It resets the stored data, then clears the remember flag on
 * the owner's fragment.
 */
class PinDialogClickListener implements DialogInterface.OnClickListener {

    final PinDialogHolder owner;

    PinDialogClickListener(PinDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        SegreteriaImpostaPinFragment.setRememberChecked(owner.callback.fragment, false);
    }
}
