/*
 * Handles the leave dialog's next choice by dismissing activity.leaveDialog first and then handing
 * control to activity.onNextSelected.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AggiungiFiltroNextListener implements View.OnClickListener{

    AggiungiFiltroActivity activity;

    AggiungiFiltroNextListener(AggiungiFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.leaveDialog.dismiss();
        activity.onNextSelected();
    }
}
