package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class BlacklistResetClickListener implements View.OnClickListener {
    final BlacklistActivity activity;
    BlacklistResetClickListener(final BlacklistActivity activity) { this.activity = activity; }
    @Override public void onClick(final View view) {
        // Unlike the save listener, dismiss() runs before the action, which here is shareFilters.
        this.activity.shareDialogFragment.dismiss();
        this.activity.shareFilters();
    }
}
