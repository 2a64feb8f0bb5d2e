/*
 * Receives badge-update broadcasts for MainActivity. It updates the badge of extra "tab" with
 * count "n" and flag "full"; for tab 1 it also sets the active tab and the mailbox-full state.
 * Extras that are missing default to 0 and false.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.ui.fragments.SegreteriaListaMessaggiFragment;

class MainTabReceiver extends BroadcastReceiver{
    final MainActivity activity;

    MainTabReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        if (data.getAction().equals(MainActivity.badgesUpdateAction)) {
            // Errors from the update calls are logged instead of propagating out of onReceive.
            try {
                boolean full = data.getBooleanExtra("full", false);

                activity.updateBadge(data.getIntExtra("tab", 0), data.getIntExtra("n", 0), full);
                if (data.getIntExtra("tab", 0) == 1) {
                    // While SegreteriaListaMessaggiFragment.isActive() holds, the active tab is
                    // set to 0 and the full flag is cleared; otherwise n and full pass through
                    // unchanged.
                    if (SegreteriaListaMessaggiFragment.isActive()) {
                        activity.setActiveTab(0);
                        activity.setMailboxFull(false);
                    } else {
                        activity.setActiveTab(data.getIntExtra("n", 0));
                        activity.setMailboxFull(full);
                    }
                }


            } catch (Exception ex) {
                org.fenvavia.ngn.utils.NgnLogger.logException(MainActivity.TAG, ex);
            }
        }
    }
}
