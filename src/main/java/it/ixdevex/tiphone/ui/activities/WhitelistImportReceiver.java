/*
 * Receiver that reloads WhitelistActivity's filters when the action is
 * "SHARED_FILTERS_IMPORTED_SUCCESS_EVENT". Any other action is ignored, and putting the constant
 * first means a null action is simply ignored too.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WhitelistImportReceiver extends BroadcastReceiver {
    final WhitelistActivity activity;

    WhitelistImportReceiver(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("SHARED_FILTERS_IMPORTED_SUCCESS_EVENT".equals(action)) {
            activity.loadFilters();
        }
    }
}
