/*
 * When its row is tapped, it logs an analytics event and opens the mobile-number setting screen,
 * handing it the number SettingsLoadRunnable showed in that row.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniMobileActivity;

class MobileNumberRowListener implements View.OnClickListener {
    final String mobileNumber;
    final SettingsLoadRunnable owner;

    MobileNumberRowListener(SettingsLoadRunnable settingsRunnableRenderer, String mobileNumberValue) {
        this.owner = settingsRunnableRenderer;
        this.mobileNumber = mobileNumberValue;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Segreteria:Configurazione - Numero Mobile", "Segreteria", null, null, null);
        Intent intent = new Intent(owner.fragment.getActivity(), SegreteriaPinImpostazioniMobileActivity.class);
        intent.putExtra("KEY_SINGLE_SETTING", true);
        // mobileNumber is the empty string when the loaded result was null, since
        // SettingsLoadRunnable starts from "" in that case.
        intent.putExtra("KEY_MOBILE", mobileNumber);
        owner.fragment.startActivity(intent);
    }
}
