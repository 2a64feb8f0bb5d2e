/*
 * Settings switch handler that flips ViewSettings' echo-cancellation flag and saves it to the
 * engine configuration under GENERAL_AEC.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

import it.ixdevex.tiphone.ngn.TiEngine;

class AecToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settings;
    AecToggleListener(final ViewSettings settings) { this.settings = settings; }
    @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Toggles the stored field instead of reading isChecked, so the field must start in step
        // with the switch.
        this.settings.aecEnabled = !this.settings.aecEnabled;
        TiEngine.getInstance().b().putBoolean(NgnConfigurationEntry.GENERAL_AEC, this.settings.aecEnabled);
        // commit() persists the value written by putBoolean.
        TiEngine.getInstance().b().commit();
    }
}
