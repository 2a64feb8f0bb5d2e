/*
 * Resets EmboxManager's data and unchecks the rememberSwitch of the fragment reached through
 * owner.owner, whatever dialog button was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinDialogClickListener implements DialogInterface.OnClickListener {

    final PinRequestCallback owner;

    PinDialogClickListener(PinRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        owner.owner.fragment.rememberSwitch.setChecked(false);
    }
}
