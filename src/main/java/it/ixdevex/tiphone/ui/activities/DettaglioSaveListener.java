package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class DettaglioSaveListener implements View.OnClickListener {

    final DettaglioFiltroActivity activity;

    DettaglioSaveListener(DettaglioFiltroActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Saves first, then closes the dialog and finishes in that order.
        activity.saveFilter();
        activity.addBlacklistLegacyDialog.dismiss();
        activity.finish();
    }
}
