package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * OK of the expired-code alert (pre-API 21 dialog): back to code creation, closing this screen.
 */
class AdminCodeClickListener implements View.OnClickListener {
    final ViewAdminCode activity;

    AdminCodeClickListener(ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.goToCreate();
        this.activity.finish();
    }
}
