package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Only calls dismiss() on removeLegacyDialog; no filter is removed here.
 */
class FiltroDetailViewClick implements View.OnClickListener {
    final DettaglioFiltroActivity activity;

    FiltroDetailViewClick(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.removeLegacyDialog.dismiss();
    }
}
