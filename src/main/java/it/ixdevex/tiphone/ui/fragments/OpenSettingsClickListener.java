/*
 * Opens SegreteriaStatoServizioImpostazioniActivity from the voicemail service status screen. The
 * analytics event is tracked after the start request, with null for the state dimension.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.SegreteriaStatoServizioImpostazioniActivity;

class OpenSettingsClickListener implements View.OnClickListener {
    final SegreteriaStatoServizioFragment fragment;

    OpenSettingsClickListener(SegreteriaStatoServizioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SegreteriaStatoServizioImpostazioniActivity.class));
        OmnitureTracker.track("TdC:Segreteria:Deviazioni dettagliate", "Segreteria", null, null, null);
    }
}
