/*
 * Dialog button handler that calls goToCreate on the AdminCodeReceiver's activity without
 * dismissing the dialog itself.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class ConfirmDialogOkListener implements DialogInterface.OnClickListener {
    final AdminCodeReceiver listener;
    ConfirmDialogOkListener(final AdminCodeReceiver listener) { this.listener = listener; }
    @Override public void onClick(final DialogInterface dialog, final int which) {
        this.listener.activity.goToCreate();
    }
}
