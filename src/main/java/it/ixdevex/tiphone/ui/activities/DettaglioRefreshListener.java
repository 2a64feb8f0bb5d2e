package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class DettaglioRefreshListener implements View.OnClickListener {

    final DettaglioFiltroActivity activity;

    DettaglioRefreshListener(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Just closes the dialog, with no change to the filter.
        activity.addBlacklistLegacyDialog.dismiss();
    }
}
