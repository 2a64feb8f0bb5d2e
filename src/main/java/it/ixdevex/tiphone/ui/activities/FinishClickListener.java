/*
 * Closes AggiungiFiltroActivity on any click of the attached view, calling finish with nothing
 * saved first.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final AggiungiFiltroActivity activity;

    FinishClickListener(AggiungiFiltroActivity aggiungiFiltroActivity) {
        activity = aggiungiFiltroActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
