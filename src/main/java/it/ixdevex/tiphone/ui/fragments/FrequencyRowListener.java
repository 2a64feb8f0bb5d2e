/*
 * When its settings row is tapped, it logs an analytics event and opens the SMS frequency setting
 * screen. It passes along the FetchMode that SettingsLoadRunnable captured when it built the row.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.model.FetchMode;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniFrequenzaActivity;

class FrequencyRowListener implements View.OnClickListener {
    final SettingsLoadRunnable owner;
    final FetchMode smsStatus;

    FrequencyRowListener(SettingsLoadRunnable settingsRunnableRenderer, FetchMode fetchModeValue) {
        this.owner = settingsRunnableRenderer;
        this.smsStatus = fetchModeValue;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Segreteria:Configurazione - Frequenza SMS", "Segreteria", null, null, null);
        Intent intent = new Intent(owner.fragment.getActivity(), SegreteriaPinImpostazioniFrequenzaActivity.class);
        // The same KEY_SINGLE_SETTING flag is set by the PIN and mobile row listeners; the
        // FetchMode goes in as the value the row showed.
        intent.putExtra("KEY_SINGLE_SETTING", true);
        intent.putExtra("KEY_SMS_NOTIFY_STATUS", smsStatus);
        owner.fragment.startActivity(intent);
    }
}
