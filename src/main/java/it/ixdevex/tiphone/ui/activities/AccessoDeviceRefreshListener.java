/*
 * Click handler that makes ViewAccessoDevice run its input validation each time the view is
 * tapped.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AccessoDeviceRefreshListener implements View.OnClickListener {
    final ViewAccessoDevice device;
    AccessoDeviceRefreshListener(ViewAccessoDevice viewAccessoDevice) {
        device = viewAccessoDevice;
    }

    @Override
    public void onClick(View v) {
        device.validateInput();
    }
}
