package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;

class FiltroDetailSaveClick implements View.OnClickListener {
    final DettaglioFiltroActivity activity;

    FiltroDetailSaveClick(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Removes the filter with filterId, calls dismiss() on removeLegacyDialog and closes the
        // screen.
        CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).removeFilter(activity.filterId);
        activity.removeLegacyDialog.dismiss();
        activity.finish();
    }
}
