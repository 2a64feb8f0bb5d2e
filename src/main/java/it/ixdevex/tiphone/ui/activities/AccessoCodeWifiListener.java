package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * OK of the weak Wi-Fi encryption alert (pre-API 21 dialog): the association is blocked on this network, so the screen closes.
 */
class AccessoCodeWifiListener implements View.OnClickListener {
    final ViewAccessoCode activity;

    AccessoCodeWifiListener(ViewAccessoCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
