package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Continue on the confirmation step accepts the conditions and the privacy notice, then goes on.
 */
class StartContinueClickListener implements View.OnClickListener {
    final ViewStart activity;

    StartContinueClickListener(ViewStart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewStart.conditionsAccepted = true;
        ViewStart.privacyAccepted = true;
        this.activity.goToNextStep();
    }
}
