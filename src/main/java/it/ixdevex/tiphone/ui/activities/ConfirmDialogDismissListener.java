/*
 * Dialog button handler that first dismisses the dialog and then calls goToCreate on the activity
 * held by the given AdminCodeReceiver.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class ConfirmDialogDismissListener implements DialogInterface.OnClickListener {
    final AdminCodeReceiver listener;
    ConfirmDialogDismissListener(final AdminCodeReceiver listener) { this.listener = listener; }
    @Override public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        listener.activity.goToCreate();
    }
}
