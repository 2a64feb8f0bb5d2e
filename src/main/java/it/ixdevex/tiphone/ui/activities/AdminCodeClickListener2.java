package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * OK of the weak Wi-Fi encryption alert (pre-API 21 dialog): the code cannot be sent on this network, so the screen closes.
 */
class AdminCodeClickListener2 implements View.OnClickListener {
    final ViewAdminCode activity;

    AdminCodeClickListener2(ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
