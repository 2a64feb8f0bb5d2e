/*
 * On tap, records an analytics event and opens TrasferimentoChiamateActivity with
 * EXTRA_FORWARD_TYPE set to 3, started from the supplementary services fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.TrasferimentoChiamateActivity;

class UnreachableForwardClickListener implements View.OnClickListener {
    final SupplementaryServicesFragment fragment;

    UnreachableForwardClickListener(SupplementaryServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        OmnitureTracker.track("TdC:Servizi:Devia se non raggiungibile", "Servizi");
        Intent intent = new Intent(fragment.getActivity(), TrasferimentoChiamateActivity.class);
        intent.putExtra(SupplementaryServicesFragment.EXTRA_FORWARD_TYPE, 3);
        fragment.startActivity(intent);
    }
}
