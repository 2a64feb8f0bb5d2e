package it.ixdevex.secure_player.metrics_core.export;

/**
 * Playback KPIs of a report.
 */
public class KPIFunc {

	/**
	 * Observed over maximum bitrate, capped at 1; 0 when the maximum is unknown (-1) or 0.
	 */
	public static float getBitrateRatio(long observedBitrate, long maxBitrate) {
		if (maxBitrate <= 0 || observedBitrate <= 0) {
			return 0f;
		}
		return Math.min(1f, (float) observedBitrate / (float) maxBitrate);
	}

	/**
	 * Streaming quality from 0 to 1: the bitrate ratio, scaled down by the share of the session
	 * spent in setup (setupTime and duration in ms). An unknown duration leaves the ratio as is.
	 */
	public static float getAsqos(float bitrateRatio, long setupTime, long duration) {
		if (duration <= 0 || setupTime <= 0) {
			return bitrateRatio;
		}
		return bitrateRatio * ((float) duration / (float) (duration + setupTime));
	}
}
