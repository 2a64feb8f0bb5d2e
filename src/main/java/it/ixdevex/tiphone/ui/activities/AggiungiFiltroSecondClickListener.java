/*
 * Secondary button handler for confirmDialog that only dismisses the dialog, so the filter is not
 * saved and AggiungiFiltroActivity stays open.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AggiungiFiltroSecondClickListener implements View.OnClickListener {

    AggiungiFiltroActivity activity;

    AggiungiFiltroSecondClickListener(AggiungiFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.confirmDialog.dismiss();
    }
}
