package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class BlacklistRefreshClickListener implements View.OnClickListener {
    final BlacklistActivity activity;
    BlacklistRefreshClickListener(final BlacklistActivity activity) { this.activity = activity; }
    /**
     * Only calls dismiss() on the share dialog fragment; no filters are shared here.
     */
    @Override public void onClick(View v) { activity.shareDialogFragment.dismiss(); }
}
