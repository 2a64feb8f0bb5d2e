/*
 * Broadcast receiver that forwards every intent it gets, unfiltered, to
 * CallFragment.handleStatusChange; which broadcasts arrive depends on the filter used when it is
 * registered.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallEventReceiver extends BroadcastReceiver {
    final CallFragment callFragment;

    CallEventReceiver(CallFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.callFragment.handleStatusChange(intent);
    }
}
