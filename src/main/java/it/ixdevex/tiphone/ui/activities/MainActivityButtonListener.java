/*
 * Click handler that only dismisses MainActivity's sharingDialog; unlike the accept listener, it
 * passes no filters on.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class MainActivityButtonListener implements View.OnClickListener {

    MainActivity activity;

    MainActivityButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sharingDialog.dismiss();
    }
}
