package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Cancel button of the black-list delete dialog: only closes it.
 */
class DeleteDialogDismissListener implements View.OnClickListener {
    final BlacklistActivity activity;

    DeleteDialogDismissListener(final BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.deleteDialogFragment.dismiss();
    }
}
