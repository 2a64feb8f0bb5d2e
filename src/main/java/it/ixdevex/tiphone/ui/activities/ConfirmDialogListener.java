/*
 * Dialog button handler for the access-code countdown; it reloads the account id on the owner's
 * activity and then finishes that activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final AccessCodeCountdownTimer owner;
    ConfirmDialogListener(AccessCodeCountdownTimer owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.loadAccountId();
        owner.activity.finish();
    }
}
