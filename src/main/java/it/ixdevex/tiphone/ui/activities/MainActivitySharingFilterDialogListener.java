/*
 * DialogInterface counterpart of MainActivitySharingFilterAcceptListener: the positive button
 * dismisses the dialog and sends all filters from the stored notification to
 * MainActivity.handleFilterConflicts, while the negative button only dismisses it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

import it.ixdevex.tiphone.peers.callerblocking.notifications.SharingFiltersReceivedNotification;

class MainActivitySharingFilterDialogListener implements DialogInterface.OnClickListener  {

    MainActivity activity;
    SharingFiltersReceivedNotification notification;

    MainActivitySharingFilterDialogListener(MainActivity activity, SharingFiltersReceivedNotification notification) {

        this.activity = activity;
        this.notification = notification;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any other button, such as BUTTON_NEUTRAL, matches neither branch and leaves the dialog
        // open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();

            activity.handleFilterConflicts(notification.getAllFilters());

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        }
    }
}
