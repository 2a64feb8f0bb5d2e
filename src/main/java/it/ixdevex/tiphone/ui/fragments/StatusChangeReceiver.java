/*
 * Refreshes RecentsFragment's list when a status-change broadcast reports PROVISIONED or
 * REGISTERED. Other actions and states are ignored.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;

class StatusChangeReceiver extends BroadcastReceiver {
    final RecentsFragment fragment;

    StatusChangeReceiver(RecentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("StatusChangeNotification".equals(intent.getAction())) {
            // The notification's details are logged under RecentsFragment.TAG before its state is
            // read.
            StatusChangeNotification data = (StatusChangeNotification) intent.getParcelableExtra("StatusChangeNotificationContent");
            data.logDetails(RecentsFragment.TAG);
            ConnectionStateMachine.MachineState state = data.getCurrentState();
            switch (state) {
                case PROVISIONED:
                case REGISTERED:
                    // Without an adapter nothing is refreshed. The empty view gets true when the
                    // adapter has no items; for example, a count of 0 passes true.
                    if (fragment.adapter != null) {
                        fragment.adapter.setRecentsType(fragment.recentsType);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.updateEmptyView(fragment.adapter.getCount() <= 0);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
