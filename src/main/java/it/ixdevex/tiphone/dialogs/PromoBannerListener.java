/*
 * Click handler for the promo image: it acts on the banner type, then dismisses the dialog
 * whatever the type.
 */
package it.ixdevex.tiphone.dialogs;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.utils.AppUtils;

class PromoBannerListener implements View.OnClickListener {

    final PromoDialogFragment owner;

    PromoBannerListener(PromoDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View paramView) {
        // With no banner, or with a type not listed in the switch, the click only dismisses.
        if (owner.banner != null) {
            // NO_STC calls AppUtils.openVoiceMailPurchase and logs a tracking event. STC_NO_PROMO
            // and STC_PROMO share the mainActivity.showServizi() call.
            switch (owner.banner.type) {
                case NO_STC:
                    AppUtils.openVoiceMailPurchase(owner.getActivity());
                    OmnitureTracker.track("TdC:Segreteria:E-commerce - No Memotel", "Segreteria", "da Banner", null, null);
                    break;
                case STC_NO_PROMO:
                case STC_PROMO:
                    owner.mainActivity.showServizi();
                    break;
            }
        }
        owner.dismiss();
    }
}
