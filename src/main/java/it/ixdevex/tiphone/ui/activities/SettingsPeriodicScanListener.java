/*
 * Periodic scan switch in ViewSettings: flips the activity's periodicScan flag on each change
 * instead of reading the checked argument, saves it to AppPreferences, and refreshes
 * AppInitializer only when the new value is true.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;

class SettingsPeriodicScanListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settingsActivity;

    SettingsPeriodicScanListener(final ViewSettings settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.settingsActivity.periodicScan = !this.settingsActivity.periodicScan;
        AppPreferences.EnablePeriodicScan.setEnablePeriodicScan(this.settingsActivity.periodicScan);
        if (this.settingsActivity.periodicScan) {
            // Turning the option off saves the preference without a refresh.
            AppInitializer.getInstance().refresh();
        }
    }
}
