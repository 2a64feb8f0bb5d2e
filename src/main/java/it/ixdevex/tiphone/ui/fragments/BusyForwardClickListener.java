/*
 * Opens TrasferimentoChiamateActivity for the "busy" forwarding option after recording an
 * analytics event.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.TrasferimentoChiamateActivity;

class BusyForwardClickListener implements View.OnClickListener {
    final SupplementaryServicesFragment fragment;

    BusyForwardClickListener(SupplementaryServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Servizi:Devia se occupato", "Servizi");
        Intent fwdIntent = new Intent(fragment.getActivity(), TrasferimentoChiamateActivity.class);
        // Forward type 1; the always and no-answer listeners use 0 and 2 for the same extra.
        fwdIntent.putExtra(SupplementaryServicesFragment.EXTRA_FORWARD_TYPE, 1);
        fragment.startActivity(fwdIntent);
    }
}
