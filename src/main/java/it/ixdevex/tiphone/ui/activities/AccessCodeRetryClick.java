/*
 * Retry button handler: reloads the account id on ViewAccessoCode, then dismisses the
 * timeoutDialog that the countdown created.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AccessCodeRetryClick implements View.OnClickListener {
    final ViewAccessoCode activity;

    AccessCodeRetryClick(ViewAccessoCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadAccountId();
        activity.timeoutDialog.dismiss();
    }
}
