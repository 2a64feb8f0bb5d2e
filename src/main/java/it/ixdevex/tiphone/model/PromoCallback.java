/*
 * Continues the banner chain after the promo slot request. A successful reply logs the saved promo
 * start and end, then moves on to showBanner. An error moves on only when both promo dates are
 * already stored in preferences, so earlier promo data is reused. Otherwise the chain stops and no
 * banner appears.
 */
package it.ixdevex.tiphone.model;

import android.text.TextUtils;

import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.utils.NgnLogger;

class PromoCallback implements VoiceMailListener {

	final BannerLoader.ShowBannerListener listener;
	final BannerLoader outer;

	PromoCallback(BannerLoader outer, BannerLoader.ShowBannerListener listener) {
		this.outer = outer;
		this.listener = listener;
	}
	
	@Override
	public void onStatusChanged(VoicemailBox voicemailBox) {
		NgnLogger.logDebug(BannerLoader.TAG, "init: Saved inizioPromo="+ EmboxManager.getInstance().getPromoStart()
				+ " - finePromo="+EmboxManager.getInstance().getPromoEnd());
		this.outer.showBanner(this.listener);
	}

	@Override
	public void onError(CallResult result) {

		String pIniziale= AppPreferences.EmboxDataInizioPromo.getDataInizioPromo();
		String pFinale = AppPreferences.EmboxDataFinePromo.getDataFinePromo();
		if (!TextUtils.isEmpty(pIniziale) && !TextUtils.isEmpty(pFinale)){
			//Utilizza i dati già scaricati in passato (se ci sono). 
			this.outer.showBanner(this.listener);
		}
	}
}
