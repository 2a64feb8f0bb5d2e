/*
 * Click handler that calls ViewStart.showConditionsStep and does nothing else.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class StartCancelClickListener implements View.OnClickListener {
    final ViewStart activity;

    StartCancelClickListener(ViewStart viewStart) {
        this.activity = viewStart;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.showConditionsStep();
    }
}
