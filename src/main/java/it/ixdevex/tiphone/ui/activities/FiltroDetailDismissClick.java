/*
 * Click listener bound to one DettaglioFiltroActivity. It closes that activity's share dialog and
 * leaves the activity open.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class FiltroDetailDismissClick implements View.OnClickListener {
    final DettaglioFiltroActivity activity;

    FiltroDetailDismissClick(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only calls dismiss() on shareLegacyDialog; nothing else changes.
        activity.shareLegacyDialog.dismiss();
    }
}
