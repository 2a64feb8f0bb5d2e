/*
 * A click only dismisses ViewAccessoDevice's confirmation dialog; nothing is reloaded here.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final ViewAccessoDevice device;

    RefreshClickListener(ViewAccessoDevice viewAccessoDevice) {
        device = viewAccessoDevice;
    }

    @Override
    public void onClick(View v) {
        device.confirmDialog.dismiss();
    }
}
