/*
 * Dialog click listener that InfoDialogTask hands to showAlertDialogWithOption; it stores that
 * task in outer, and its onClick does nothing.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final InfoDialogTask outer;

    DialogDismissListener(final InfoDialogTask infoDialogTask) {
        this.outer = infoDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
