/*
 * Dialog button handler for the logout receiver; any button finishes the receiver's activity,
 * whichever one was pressed.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final LogoutStatusReceiver owner;

    FinishDialogListener(LogoutStatusReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        owner.activity.finish();
    }
}
