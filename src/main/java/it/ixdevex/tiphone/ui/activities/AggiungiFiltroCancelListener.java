/*
 * Click handler for the leave dialog's cancel choice: it dismisses activity.leaveDialog and then
 * finishes AggiungiFiltroActivity without calling saveFilter.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AggiungiFiltroCancelListener implements View.OnClickListener{

    AggiungiFiltroActivity activity;

    AggiungiFiltroCancelListener(AggiungiFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.leaveDialog.dismiss();
        activity.finish();
    }
}
