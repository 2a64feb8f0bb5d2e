/*
 * Mutable carrier for the timings and state a report needs: the player sets the fields and
 * ReportManager reads them. It creates its own BitrateMonitor from the given Context, which
 * setBitrateMonitor can replace, and the start and stop helpers drive whichever monitor is
 * current.
 */
package it.ixdevex.secure_player.player.metricskit.repo.export;

import android.content.Context;

import it.ixdevex.secure_player.player.export.BitrateMonitor;

public class ReportParam {

	/**
	 * The fields are package-private, so classes in this package can read or write them without
	 * the accessors; unset numbers stay 0 and downloadStartTime stays null.
	 */
	BitrateMonitor bitrateMonitor;
	int setupTime;
	long personalizationDelay;
	long checkLicenseDelay;

	long downloadManifestDelay;
	/**
	 * ReportManager derives playerSetup as stopPrebufferingTime minus startPrebufferingTime and
	 * treats a stop of 0 as not reached.
	 */
	long startPrebufferingTime;
	long startupPrebuffering;
	long stopPrebufferingTime;
	long currentPosition;
	String downloadStartTime;
	
	public ReportParam(Context context) {
		bitrateMonitor = new BitrateMonitor(context);
	}
	
	public BitrateMonitor getBitrateMonitor() {
		return bitrateMonitor;
	}
	public long getCheckLicenseDelay() {
		return checkLicenseDelay;
	}
	public long getCurrentPosition() {
		return currentPosition;
	}
	public long getDownloadManifestDelay() {
		return downloadManifestDelay;
	}
	
	public String getDownloadStartTime() {
		return downloadStartTime;
	}
	
	
	public long getPersonalizationDelay() {
		return personalizationDelay;
	}
	public int getSetupTime() {
		return setupTime;
	}
	public long getStartPrebufferingTime() {
		return startPrebufferingTime;
	}
	public long getStartupPrebuffering() {
		return startupPrebuffering;
	}
	public long getStopPrebufferingTime() {
		return stopPrebufferingTime;
	}
	/**
	 * After this call, reports and the start and stop helpers use the new monitor's baselines and
	 * totals instead of those of the monitor built in the constructor.
	 */
	public void setBitrateMonitor(BitrateMonitor bitrateMonitor) {
		this.bitrateMonitor = bitrateMonitor;
	}
	public void setCheckLicenseDelay(long checkLicenseDelay) {
		this.checkLicenseDelay = checkLicenseDelay;
	}
	public void setCurrentPosition(long currentPosition) {
		this.currentPosition = currentPosition;
	}
	public void setDownloadManifestDelay(long downloadManifestDelay) {
		this.downloadManifestDelay = downloadManifestDelay;
	}
	
	public void setDownloadStartTime(String downloadStartTime) {
		this.downloadStartTime = downloadStartTime;
	}
	
	
	public void setPersonalizationDelay(long personalizationDelay) {
		this.personalizationDelay = personalizationDelay;
	}
	public void setSetupTime(int setupTime) {
		this.setupTime = setupTime;
	}
	public void setStartPrebufferingTime(long startPrebufferingTime) {
		this.startPrebufferingTime = startPrebufferingTime;
	}
	public void setStartupPrebuffering(long startupPrebuffering) {
		this.startupPrebuffering = startupPrebuffering;
	}
	public void setStopPrebufferingTime(long stopPrebufferingTime) {
		this.stopPrebufferingTime = stopPrebufferingTime;
	}
	
	public void startBitrateMonitor() {
		this.bitrateMonitor.start();
	}
	/**
	 * Does nothing unless startBitrateMonitor ran first on the same monitor.
	 */
	public void stopBitrateMonitor() {
		this.bitrateMonitor.stop();
	}
	
}
