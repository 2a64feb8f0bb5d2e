package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens the user guide.
 */
class GuideClickListener implements View.OnClickListener {
    final ViewStart activity;

    GuideClickListener(ViewStart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, ViewGuide.class));
    }
}
