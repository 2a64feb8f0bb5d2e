/*
 * Click handler that advances ViewStart by calling goToNextStep, with no checks of its own.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class StartNextClickListener implements View.OnClickListener {
    final ViewStart activity;

    StartNextClickListener(ViewStart viewStart) {
        this.activity = viewStart;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.goToNextStep();
    }
}
