/*
 * Item tap in the choice list: stores the index first, so the host can read it through
 * removeDismissed() inside its own onClick, then forwards the tap.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

class SingleChoiceListener implements DialogInterface.OnClickListener {

    final ChoiceDialogFragment owner;

    SingleChoiceListener(final ChoiceDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        owner.selectedIndex = paramInt;
        owner.hostListener.onClick(paramDialogInterface, paramInt);
    }
}
