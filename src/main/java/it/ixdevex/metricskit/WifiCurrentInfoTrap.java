package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class WifiCurrentInfoTrap extends Trap {

	/**
	 * Signal level in 5 steps (WifiManager.calculateSignalLevel(rssi, 5)).
	 */
	public static enum WifiCurrentInfoLevel{
		LEVEL_0("0"),
		LEVEL_1("1"),
		LEVEL_2("2"),
		LEVEL_3("3"),
		LEVEL_4("4");

		private final String text;

		private WifiCurrentInfoLevel(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public WifiCurrentInfoTrap(long rtt, Enums.LevelEnum level, String ssid, String bssid, WifiCurrentInfoLevel signalLevel, String speed) {
		super(rtt, level);
		this.parameters.add(new Parameter("ssid", ssid, true));
		this.parameters.add(new Parameter("bssid", bssid));
		this.parameters.add(new Parameter("level", signalLevel.toString()));
		this.parameters.add(new Parameter("speed", speed));
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("level");
	}
}
