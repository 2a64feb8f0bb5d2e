package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the conditions text opens the service conditions.
 */
class StartClickListener implements View.OnClickListener {
    final ViewStart activity;

    StartClickListener(ViewStart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, ViewCondServizio.class));
    }
}
