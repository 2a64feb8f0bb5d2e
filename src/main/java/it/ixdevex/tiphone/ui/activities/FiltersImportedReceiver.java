/*
 * Reloads BlacklistActivity after shared filters are imported: the filter text is rebuilt, then
 * filters are loaded; intents with any other action are ignored.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FiltersImportedReceiver extends BroadcastReceiver {
    final BlacklistActivity activity;

    FiltersImportedReceiver(final BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // With the constant first, a null action simply fails the check.
        if ("SHARED_FILTERS_IMPORTED_SUCCESS_EVENT".equals(intent.getAction())) {
            this.activity.buildFilterText();
            this.activity.loadFilters();
        }
    }
}
