/*
 * Toggles the preferred Wi-Fi band from the settings screen. When the current band is auto or 2
 * GHz, it switches to 5 GHz and sets the switch_si background on wifi5ghzIcon; for any other known
 * band, it returns to auto and sets switch_no.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.wifi.WifiBandManager;

class SettingsWifiToggleListener implements View.OnClickListener {

    ViewSettings settings;

    SettingsWifiToggleListener(ViewSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {

        int currentBand = WifiBandManager.getInstance().getCurrentBand();
        if (currentBand != WifiBandManager.bandAuto &&
                currentBand != WifiBandManager.band2Ghz) {

            // An unknown current band changes nothing: only the error toast is shown and the icon
            // keeps its background.
            if (currentBand == WifiBandManager.bandUnknown) {
                Toast.makeText(settings,settings.getString(R.string.option_wifi_5ghz_error), Toast.LENGTH_LONG).show();
            } else {
                WifiBandManager.getInstance().setBand(WifiBandManager.bandAuto, true);
                settings.wifi5ghzIcon.setBackgroundResource(R.drawable.switch_no);
            }
        } else {

            WifiBandManager.getInstance().setBand(WifiBandManager.band5Ghz, true);
            settings.wifi5ghzIcon.setBackgroundResource(R.drawable.switch_si);
        }
    }
}
