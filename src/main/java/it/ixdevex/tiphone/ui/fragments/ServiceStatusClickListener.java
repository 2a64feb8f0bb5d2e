/*
 * Click handler that starts SegreteriaStatoServizioActivity for a result from the fragment's
 * activity, using SegreteriaFragment.REQUEST_CODE, and then records the service-status view.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.SegreteriaStatoServizioActivity;

class ServiceStatusClickListener implements View.OnClickListener {
    final SegreteriaFragment fragment;

    ServiceStatusClickListener(SegreteriaFragment segreteriaFragment) {
        this.fragment = segreteriaFragment;
    }

    @Override
    public void onClick(View v) {
        Intent settingsIntent = new Intent(fragment.getActivity(), SegreteriaStatoServizioActivity.class);
        fragment.getActivity().startActivityForResult(settingsIntent, SegreteriaFragment.REQUEST_CODE);
        // Tracking follows the launch call, which only asks the system to start the activity, so
        // it still runs on this click.
        OmnitureTracker.track("TdC:Segreteria:Stato del servizio", "Segreteria", null, null, null);
    }
}
