package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class StopCallTrap extends Trap {

	/**
	 * The text is also the endReason of the CallInfo element in the call report.
	 */
	public static enum StopCallEndReason{
		COMPLETED("completed"),
		UNANSWERED("unanswered");

		private final String text;

		private StopCallEndReason(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * duration in seconds; the Wi-Fi levels are the min, max and average signal level (0-4)
	 * sampled during the call.
	 */
	public StopCallTrap(long rtt, Enums.LevelEnum level, StopCallEndReason endReason, String duration, String wifiLevelMin, String wifiLevelMax, String wifiLevelAvg) {
		super(rtt, level);
		this.parameters.add(new Parameter("endReason", endReason.toString()));
		this.parameters.add(new Parameter("duration", duration));
		this.parameters.add(new Parameter("wifiLevelMin", wifiLevelMin));
		this.parameters.add(new Parameter("wifiLevelMax", wifiLevelMax));
		this.parameters.add(new Parameter("wifiLevelAvg", wifiLevelAvg));
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("endReason");
	}
}
