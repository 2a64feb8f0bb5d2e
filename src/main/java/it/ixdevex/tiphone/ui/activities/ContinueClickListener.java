package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Continue button: checks the network and asks to confirm the mobile number.
 */
class ContinueClickListener implements View.OnClickListener {
    final ViewAdminMobile activity;

    ContinueClickListener(ViewAdminMobile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submitMobileNumber();
    }
}
