/*
 * Opens TrasferimentoChiamateActivity for the "no answer" forwarding option after recording an
 * analytics event.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.TrasferimentoChiamateActivity;

class NoAnswerForwardClickListener implements View.OnClickListener {
    final SupplementaryServicesFragment fragment;

    NoAnswerForwardClickListener(SupplementaryServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Servizi:Devia se non risponde", "Servizi");
        Intent fwdIntent = new Intent(fragment.getActivity(), TrasferimentoChiamateActivity.class);
        // Forward type 2; the always and busy listeners use 0 and 1 for the same extra.
        fwdIntent.putExtra(SupplementaryServicesFragment.EXTRA_FORWARD_TYPE, 2);
        fragment.startActivity(fwdIntent);
    }
}
