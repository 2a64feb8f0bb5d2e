/*
 * Settings switch handler that flips ViewSettings' showWifiFreqInfo flag and saves it through
 * AppPreferences. It toggles the field rather than using isChecked, so the field and the switch
 * must start in step.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.status.AppPreferences;

class WifiFreqInfoToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settings;
    WifiFreqInfoToggleListener(final ViewSettings settings) { this.settings = settings; }
    @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.settings.showWifiFreqInfo = !this.settings.showWifiFreqInfo;
        AppPreferences.ShowWifiFreqInfo.setShowWifiFreqInfo(this.settings.showWifiFreqInfo);
    }
}
