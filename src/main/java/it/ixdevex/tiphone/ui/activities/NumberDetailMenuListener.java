/*
 * Menu item handler on MainActivity that logs a number-detail analytics event, then starts the
 * intent supplied at construction and returns true to consume the click.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.MenuItem;

import app.analytics.OmnitureTracker;

class NumberDetailMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainActivity activity;
    final Intent intent;
    NumberDetailMenuListener(final MainActivity activity, final Intent intent) { this.activity = activity;
                                                                                 this.intent = intent; }
    @Override public boolean onMenuItemClick(final MenuItem item) {
        // Tracking comes before the launch, so it is recorded even if startActivity throws.
        OmnitureTracker.track("TdC:Gestione numeri:Dettaglio numero",
                               "Gestione numeri");
        activity.startActivity(intent);
        return true;
    }
}
