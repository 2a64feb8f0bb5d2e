/*
 * Opens TrasferimentoChiamateActivity for the "always" forwarding option after recording an
 * analytics event.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.TrasferimentoChiamateActivity;

class AlwaysForwardClickListener implements View.OnClickListener {
    final SupplementaryServicesFragment fragment;

    AlwaysForwardClickListener(SupplementaryServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Servizi:Devia sempre", "Servizi");
        Intent fwdIntent = new Intent(fragment.getActivity(), TrasferimentoChiamateActivity.class);
        // The three forwarding listeners pass 0 for always, 1 for busy and 2 for no answer.
        fwdIntent.putExtra(SupplementaryServicesFragment.EXTRA_FORWARD_TYPE, 0);
        fragment.startActivity(fwdIntent);
    }
}
