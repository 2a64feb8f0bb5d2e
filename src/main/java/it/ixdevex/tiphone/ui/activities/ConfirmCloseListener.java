package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class ConfirmCloseListener implements View.OnClickListener {
    final AccessCodeCountdownTimer owner;
    ConfirmCloseListener(AccessCodeCountdownTimer owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        // Reloads the account ID and closes timeoutDialog before this screen finishes.
        owner.activity.loadAccountId();
        owner.activity.timeoutDialog.dismiss();
        owner.activity.finish();
    }
}
