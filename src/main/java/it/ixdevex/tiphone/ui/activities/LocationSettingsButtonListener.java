/*
 * Click handler that opens system location settings from the activity held by
 * WifiUnavailableClickListener. It then dismisses that activity's alertDialog when one is set.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsButtonListener implements View.OnClickListener {
    final WifiUnavailableClickListener host;
    LocationSettingsButtonListener(WifiUnavailableClickListener parent) {
        host = parent;
    }

    @Override
    public void onClick(View view) {
        host.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        if (host.activity.alertDialog != null)
            host.activity.alertDialog.dismiss();
    }
}
