package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Cancel of the delete dialog below API 21: only closes it.
 */
class WhitelistClickListener2 implements View.OnClickListener {
    final WhitelistActivity activity;

    WhitelistClickListener2(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteAlert.dismiss();
    }
}
