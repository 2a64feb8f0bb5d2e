/*
 * Accept button for the shared-filters dialog. It keeps the SharingFiltersReceivedNotification
 * given at construction, and on click it passes that notification's full filter list to
 * MainActivity.handleFilterConflicts.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.notifications.SharingFiltersReceivedNotification;

class MainActivitySharingFilterAcceptListener implements View.OnClickListener  {

    MainActivity activity;
    SharingFiltersReceivedNotification notification;

    MainActivitySharingFilterAcceptListener(MainActivity activity, SharingFiltersReceivedNotification notification) {
        this.activity = activity;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed first, so conflict handling starts with it closed.
        activity.sharingDialog.dismiss();

        activity.handleFilterConflicts(notification.getAllFilters());
    }
}
