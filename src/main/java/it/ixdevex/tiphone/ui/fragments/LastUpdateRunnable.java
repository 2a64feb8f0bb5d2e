/*
 * Finishes a pull-to-refresh on the recents fragment. While fragment.refreshing is set it
 * postpones itself; otherwise it re-enables the list and the swipe control and shows a last-update
 * stamp.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

class LastUpdateRunnable implements Runnable {
    final RecentsFragment fragment;

    LastUpdateRunnable(RecentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // When refreshing is true it reposts itself 250 ms later and clears the flag, so the
            // next run finishes the refresh unless the flag is set again in the meantime.
            if (fragment.refreshing) {
                fragment.handler.postDelayed(this, 250L);
                fragment.refreshing = false;
            } else {
                fragment.listView.setEnabled(true);
                fragment.swipeRefresh.setRefreshing(false);
                fragment.swipeRefresh.setEnabled(true);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                String date = dateFormat.format(new Date());
                String time = timeFormat.format(new Date());
                // Both formats use the default locale and time zone. The stamp is kept in
                // lastUpdateText as well as shown in updateText.
                fragment.lastUpdateText = fragment.getString(R.string.last_update) + ": " + date + ", ore " + time;
                fragment.updateText.setText(fragment.lastUpdateText);
            }
        } catch (Exception exc) {
            // Any exception from the view updates is logged and swallowed, so the runnable does
            // not repost itself after a failure.
            NgnLogger.logException(RecentsFragment.TAG, exc);
        }
    }
}
