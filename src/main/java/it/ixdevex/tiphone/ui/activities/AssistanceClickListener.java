package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens the assistance information.
 */
class AssistanceClickListener implements View.OnClickListener {
    final ViewStart activity;

    AssistanceClickListener(ViewStart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, ViewAssistInfo.class));
    }
}
