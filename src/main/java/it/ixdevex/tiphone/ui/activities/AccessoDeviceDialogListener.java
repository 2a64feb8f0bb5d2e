/*
 * Click handler that shows an alert from the ViewAccessoDevice screen when the view is tapped. The
 * alert has the device-name title and description strings and a single OK button with no listener.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class AccessoDeviceDialogListener implements View.OnClickListener {
    final ViewAccessoDevice device;
    AccessoDeviceDialogListener(ViewAccessoDevice accessoDevice) {
        device = accessoDevice;
    }

    @Override
    public void onClick(View view) {
        AppUtils.showAlertDialog(device,
                device.getString(R.string.accesso_devicename),
                device.getString(R.string.accesso_devicename_desc),
                device,
                null,
                android.R.string.ok,
                null);
    }
}
