package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class BlacklistSaveClickListener implements View.OnClickListener {
    final BlacklistActivity activity;
    BlacklistSaveClickListener(final BlacklistActivity activity) { this.activity = activity; }
    @Override public void onClick(final View view) {
        // Filters are removed first, and only then is dismiss() called on the delete dialog fragment.
        activity.removeFilters();
        activity.deleteDialogFragment.dismiss();
    }
}
