/*
 * Handles the confirm button of confirmDialog: it dismisses the dialog, asks
 * AggiungiFiltroActivity to save the filter, and closes the activity only when saveFilter returns
 * SUCCESS.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;

class AggiungiFiltroConfirmListener implements View.OnClickListener {

    AggiungiFiltroActivity activity;

    AggiungiFiltroConfirmListener(AggiungiFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.confirmDialog.dismiss();
        // On any other status code the activity stays open.
        if (activity.saveFilter() == CallBlockingStatus.CallersBlockingStatusCodes.SUCCESS) {
            activity.finish();
        }
    }
}
