package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Cancel button of the mobile-number dialog below API 21: only closes it.
 */
class CancelClickListener implements View.OnClickListener {
    final ViewAdminMobile activity;

    CancelClickListener(ViewAdminMobile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirmDialog.dismiss();
    }
}
