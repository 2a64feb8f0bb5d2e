/*
 * Turns the voicemail first-access reply into a promotional banner download. A status reply for a
 * box in the AVAILABLE or CONFIGURED state picks the promo or no-promo banner from the promo flag.
 * A USER_NOT_FOUND error picks the NO_STC banner instead. Each case logs an analytics event and
 * hands the banner to a BannerDownloadTask, which later calls the listener.
 */
package it.ixdevex.tiphone.model;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner.BannerType;

class BannerCallback implements VoiceMailListener {

	final BannerLoader.ShowBannerListener listener;
	final BannerLoader outer;

	BannerCallback(BannerLoader outer, BannerLoader.ShowBannerListener listener) {
		this.outer = outer;
		this.listener = listener;
	}
	
	@Override
	public void onStatusChanged(VoicemailBox voicemailBox) {
		if(voicemailBox == null){
			return;
		}
		SegreteriaBanner banner = null;
		// Any state without a case leaves banner null, so no event is tracked and nothing is
		// downloaded.
		switch (voicemailBox.getConfigState()) {
		case AVAILABLE:
		case CONFIGURED:
			if(EmboxManager.getInstance().isPromoActive()){
				banner = new SegreteriaBanner(BannerType.STC_PROMO);
			} else {
				banner = new SegreteriaBanner(BannerType.STC_NO_PROMO);
			}
			break;
		default:
			break;
		}
		if(banner != null){
			OmnitureTracker.track("TdC:Segreteria:Banner Promozionale", "Segreteria", "STC", null, null);
			// The image URL is looked up by banner type, so each type has its own image and its
			// own stored ETag and date.
			new BannerLoader.BannerDownloadTask(banner, listener).execute(ApplicationConfiguration.Preferences.VoiceMailBanner.imgUrl(banner.type));
		}
	}

	@Override
	public void onError(CallResult result) {
		SegreteriaBanner banner;

		// A null result, or any error other than USER_NOT_FOUND, ends here without a banner.
		if(result != null && result.getCode() == ErrorCode.USER_NOT_FOUND){
			banner = new SegreteriaBanner(BannerType.NO_STC);
		} else {
			return;
		}
		OmnitureTracker.track("TdC:Segreteria:Banner Promozionale", "Segreteria", "No STC", null, null);
		new BannerLoader.BannerDownloadTask(banner, listener).execute(ApplicationConfiguration.Preferences.VoiceMailBanner.imgUrl(banner.type));
	}
	
}
