package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.view.GravityCompat;

import it.ixdevex.metricskit.Metrics;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Application states broadcast by Metrics.sendUserInfoTrap. On "applicationClose" (sent by
 * exitApp) the drawer is closed, so the shutdown progress is in view.
 */
class MainAppStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainAppStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String state = intent.getStringExtra(Metrics.APPLICATION_STATE_EXTRA);
        NgnLogger.logDebug(MainActivity.TAG, "application state: " + state);
        if ("applicationClose".equals(state) && this.activity.drawerLayout != null) {
            this.activity.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
