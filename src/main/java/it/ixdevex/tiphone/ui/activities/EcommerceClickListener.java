/*
 * On a click, opens the voicemail purchase flow from SegreteriaAcquistaActivity and then records
 * an analytics event with fixed page, section and source labels.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.utils.AppUtils;

class EcommerceClickListener implements View.OnClickListener {

    final SegreteriaAcquistaActivity activity;

    EcommerceClickListener(SegreteriaAcquistaActivity segreteriaAcquistaActivity) {
        activity = segreteriaAcquistaActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openVoiceMailPurchase(activity);
        // Tracking runs after the purchase call, so an exception thrown by that call skips the
        // event.
        OmnitureTracker.track("TdC:Segreteria:E-commerce - No Memotel", "Segreteria", "da Altro", null, null);
    }
}
