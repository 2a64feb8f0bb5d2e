package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Cancel of the share dialog below API 21: only closes it.
 */
class WhitelistClickListener implements View.OnClickListener {
    final WhitelistActivity activity;

    WhitelistClickListener(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareAlert.dismiss();
    }
}
