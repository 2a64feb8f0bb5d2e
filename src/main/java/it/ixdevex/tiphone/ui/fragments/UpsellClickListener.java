/*
 * Opens the voicemail purchase screen from the owner fragment's activity, then records a tracking
 * event for the upsell shown on the message list in the Segreteria section.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.utils.AppUtils;

class UpsellClickListener implements View.OnClickListener {

    final SegreteriaFragment owner;

    UpsellClickListener(SegreteriaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openVoiceMailPurchase(owner.getActivity());
        OmnitureTracker.track("TdC:Segreteria:E-commerce - Upsell da Attiva Lista Messaggi","Segreteria",null,null,null);
    }
}
