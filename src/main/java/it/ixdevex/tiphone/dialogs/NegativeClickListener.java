/*
 * Cancel button of ChoiceDialogFragment: passes the click to hostListener with which ==
 * BUTTON_NEGATIVE (-2). hostListener must already be set by onCreateDialog.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final ChoiceDialogFragment owner;

    NegativeClickListener(final ChoiceDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        owner.hostListener.onClick(paramDialogInterface, paramInt);
    }
}
