/*
 * Dialog button handler for the prompt raised through WifiUnavailableClickListener. The negative
 * button only dismisses. The positive button opens system location settings from the host's
 * activity and then dismisses. Any other button, such as neutral, does nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationDialogListener implements DialogInterface.OnClickListener {
    final WifiUnavailableClickListener host;
    LocationDialogListener(WifiUnavailableClickListener parent) {
        host = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                host.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                if (dialog!=null)
                    dialog.dismiss();
                break;
        }
    }
}
