/*
 * When its row is tapped, it logs an analytics event and opens the PIN setting screen. Unlike the
 * mobile and frequency rows, it passes no current value, only the KEY_SINGLE_SETTING flag.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniPinActivity;

class PinSettingsRowListener implements View.OnClickListener {
    final SettingsLoadRunnable owner;

    PinSettingsRowListener(SettingsLoadRunnable settingsRunnableRenderer) {
        this.owner = settingsRunnableRenderer;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Segreteria:Configurazione - PIN", "Segreteria", null, null, null);
        Intent intent = new Intent(owner.fragment.getActivity(), SegreteriaPinImpostazioniPinActivity.class);
        intent.putExtra("KEY_SINGLE_SETTING", true);
        owner.fragment.startActivity(intent);
    }
}
