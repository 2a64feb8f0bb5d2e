/*
 * Assembles report pieces from a ReportParam, its BitrateMonitor and the static ManifestContent
 * values, and leaves the KPI formulas to KPIFunc. ManifestContent should be filled and the monitor
 * stopped before these are called; otherwise the getters pass -1 for the manifest numbers and 0
 * for the monitor totals that were never updated.
 */
package it.ixdevex.secure_player.player.metricskit.repo.export;

import android.text.TextUtils;

import it.ixdevex.secure_player.metrics_core.export.KPIFunc;
import it.ixdevex.secure_player.player.export.BitrateMonitor;
import it.ixdevex.secure_player.player.export.ManifestContent;

public class ReportManager {

	private float getAsqos(ReportParam rp) {
		// The bitrate ratio is computed here again rather than reused, so getKPI calls
		// KPIFunc.getBitrateRatio twice with the same inputs.
		float retVal = KPIFunc.getAsqos(getBitrateRatio(rp.getBitrateMonitor()), rp.getSetupTime(), ManifestContent.getDuration());
		return retVal;
	}

	private float getBitrateRatio(BitrateMonitor bitrateMonitor) {
		return KPIFunc.getBitrateRatio(bitrateMonitor.getObservedBitrate(), ManifestContent.getMaxBitrate());
	}
	
	public Kpi getKPI(ReportParam rp) {
		Kpi kpi = new Kpi(getAsqos(rp), getBitrateRatio(rp.getBitrateMonitor()), rp.getSetupTime());
		return kpi;
	}
	
	public Resource getResource(String mediaUrl, String assetId) {
		Resource resource = new Resource();
		resource.setMediaUrl(mediaUrl);
		// When assetId is null or empty, the Resource field stays null, and string concatenation
		// in Resource.toXml writes it as "null".
		if(!TextUtils.isEmpty(assetId))
			resource.setAssetId(assetId);
		long duration = ManifestContent.getDuration();

		// The numbers go back to strings, so an unparsable manifest value appears as "-1".
		resource.setMinBitrate("" + ManifestContent.getMinBitrate());
		resource.setMaxBitrate("" + ManifestContent.getMaxBitrate());
		resource.setDuration("" + duration);
		
		return resource;
	}

	public Sequences getSequences(ReportParam rp) {
		BitrateMonitor bitrateMonitor = rp.getBitrateMonitor();
		long startupPrebufferingTime = rp.getStartupPrebuffering();
		long stopPrebufferingTime = rp.getStopPrebufferingTime();
		long startPrebufferingTime = rp.getStartPrebufferingTime();
		long downloadManifest = rp.getDownloadManifestDelay();
		long personalization = rp.getPersonalizationDelay();
		long checkLicense = rp.getCheckLicenseDelay();
		
		long currentPosition = rp.getCurrentPosition();
		String downloadStartTime = rp.getDownloadStartTime();
		
		Sequences seq = new Sequences();
		seq.add("downloadStartTime",  downloadStartTime);
		
		seq.add("serverAddress", "<![CDATA[" + ManifestContent.getRemoteHostIP() + "]]>");
		seq.add("finalPlayerPosition","" + currentPosition);
		seq.add("playDuration","" + bitrateMonitor.getDurationWatched());
		seq.add("bytes","" + bitrateMonitor.getTotalBytesDownloaded());
		seq.add("observedBitrate","" + bitrateMonitor.getObservedBitrate());
		
		seq.add("manifestDw","" + downloadManifest);
		seq.add("personalization","" + personalization);
		seq.add("checkLicense","" + checkLicense);
		// A stop time of 0 means prebuffering never ended and is reported as 0; otherwise the span
		// is reported, so a start of 1000 and a stop of 3500 give 2500.
		seq.add("playerSetup","" + (stopPrebufferingTime == 0 ? 0L : stopPrebufferingTime - startPrebufferingTime));
	
		return seq;

	}
}
