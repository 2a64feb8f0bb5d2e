/*
 * Cancel button of the remove-number dialog opened through DisableTdcClickListener. It records the
 * same cancel event as the activity's negative dialog button and closes removeDialog, leaving the
 * association unchanged.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import app.analytics.OmnitureTracker;

class NumberDetailCancelClick implements View.OnClickListener {
    final DisableTdcClickListener listener;

    NumberDetailCancelClick(DisableTdcClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        OmnitureTracker.track("TdC:Disattiva:Disattiva Annulla", "Disattiva");
        listener.activity.removeDialog.dismiss();
    }
}
