/*
 * Settings switch handler that flips the incoming-call announcement flag on ViewSettings and saves
 * it to AppPreferences.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.status.AppPreferences;

class ChiamateInArrivoToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settings;
    ChiamateInArrivoToggleListener(final ViewSettings settings) { this.settings = settings; }
    @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.settings.chiamateInArrivo = !this.settings.chiamateInArrivo;
        // Only turning the flag on asks TtsManager to check text-to-speech data, passing
        // ttsRequestCode. Turning it off skips the check and only saves the value.
        if (this.settings.chiamateInArrivo)
            TtsManager.getInstance(this.settings).checkTtsData(this.settings, this.settings.ttsRequestCode);
        AppPreferences.ChiamateInArrivoAnnunci.setChiamateInArrivoAnnunci(this.settings.chiamateInArrivo);
    }
}
