/*
 * Settings switch handler that flips the disableAppForCall flag on ViewSettings and writes the new
 * value to AppPreferences.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.status.AppPreferences;

class DisableAppForCallToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settings;
    DisableAppForCallToggleListener(final ViewSettings settings) { this.settings = settings; }
    @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The flag is toggled instead of taken from isChecked, so it must match the switch state
        // when the listener is attached.
        this.settings.disableAppForCall = !this.settings.disableAppForCall;
        AppPreferences.DisableAppForCall.setDisableAppForCall(this.settings.disableAppForCall);
    }
}
