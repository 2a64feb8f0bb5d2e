/*
 * OK button of ChoiceDialogFragment: forwards which == BUTTON_POSITIVE (-1) to hostListener. The
 * chosen item is read from selectedIndex, not from this call.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final ChoiceDialogFragment owner;

    PositiveClickListener(final ChoiceDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {

        owner.hostListener.onClick(paramDialogInterface, paramInt);
    }
}
