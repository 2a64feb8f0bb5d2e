/*
 * Click handler that starts SegreteriaPinImpostazioniActivity for a result from the fragment's
 * activity with SegreteriaFragment.REQUEST_CODE, then records the PIN and settings view.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniActivity;

class StartPinSettingsClickListener implements View.OnClickListener {
    final SegreteriaFragment fragment;

    StartPinSettingsClickListener(SegreteriaFragment segreteriaFragment) {
        this.fragment = segreteriaFragment;
    }

    @Override
    public void onClick(View v) {
        Intent settingsIntent = new Intent(fragment.getActivity(), SegreteriaPinImpostazioniActivity.class);
        fragment.getActivity().startActivityForResult(settingsIntent, SegreteriaFragment.REQUEST_CODE);
        // Tracked after the launch request, so a failure in the start call would skip the
        // tracking.
        OmnitureTracker.track("TdC:Segreteria:PIN e Impostazioni", "Segreteria", null, null, null);
    }
}
