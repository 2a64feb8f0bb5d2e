package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * OK of the delete dialog below API 21: removes the selected filters, then closes the dialog.
 */
class WhitelistRefreshClickListener implements View.OnClickListener {
    final WhitelistActivity activity;

    WhitelistRefreshClickListener(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteSelected();
        this.activity.deleteAlert.dismiss();
    }
}
