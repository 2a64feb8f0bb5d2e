/*
 * Local broadcast receiver registered by RecentiFragment that shows or hides the banner on the
 * first recents tab when the OIP subscription status changes. It reads an
 * OipStatusChangeNotification from the intent extra and calls setHasBanner on the RecentsFragment
 * at adapter position 0.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.peers.callerblocking.notifications.OipStatusChangeNotification;

class OipStatusReceiver extends BroadcastReceiver {
    final RecentiFragment fragment;

    OipStatusReceiver(RecentiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string matches the IntentFilter built in RecentiFragment.onCreate; any other
        // action is ignored.
        if ("CALLERS_BLOCKING_OIP_STATUS_CHANGE_EVENT".equals(intent.getAction())) {
            OipStatusChangeNotification notification = (OipStatusChangeNotification) intent.getParcelableExtra("CALLERS_BLOCKING_OIP_STATUS_CHANGE_EXTRA");
            // A missing extra is skipped with no change.
            if (notification != null) {
                switch (notification.getOipStatus()) {
                    case UNKNOWN:
                    case SUBSCRIBED:
                        // Position 0 is the "Tutte" tab that setupTabs adds first. The fragment's
                        // adapter is set in onCreateView and is null before then.
                        RecentsFragment recentsFragment = (RecentsFragment) this.fragment.adapter.getItem(0);
                        recentsFragment.setHasBanner(false);
                        break;
                    // Only UNSUBSCRIBED turns the banner on, matching the check
                    // RecentiFragment.onCreateView makes when it first builds the tabs.
                    case UNSUBSCRIBED:
                        ((RecentsFragment) this.fragment.adapter.getItem(0)).setHasBanner(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
