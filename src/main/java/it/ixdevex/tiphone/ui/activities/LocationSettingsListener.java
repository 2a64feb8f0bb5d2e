/*
 * Dialog button callback that opens the system location settings screen from the activity held by
 * the WifiUnavailableClickListener it was built with. The dialog and button id are not used.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final WifiUnavailableClickListener owner;

    LocationSettingsListener(WifiUnavailableClickListener wifiUnavailableClickListener) {
        owner = wifiUnavailableClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
