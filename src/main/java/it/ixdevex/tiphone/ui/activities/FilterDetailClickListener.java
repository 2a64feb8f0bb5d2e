package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * OK of the share dialog below API 21: shares the filter, then closes the dialog; the screen stays open.
 */
class FilterDetailClickListener implements View.OnClickListener {
    final DettaglioFiltroActivity activity;

    FilterDetailClickListener(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareFilter();
        this.activity.shareLegacyDialog.dismiss();
    }
}
