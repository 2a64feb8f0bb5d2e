/*
 * Settings switch handler that flips ViewSettings' runAtBoot flag and stores the new value through
 * AppPreferences. It toggles the field instead of reading isChecked.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.status.AppPreferences;

class RunAtBootToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settings;
    RunAtBootToggleListener(final ViewSettings settings) { this.settings = settings; }
    @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.settings.runAtBoot = !this.settings.runAtBoot;
        AppPreferences.RunAtBoot.setRunAtBoot(this.settings.runAtBoot);
    }
}
