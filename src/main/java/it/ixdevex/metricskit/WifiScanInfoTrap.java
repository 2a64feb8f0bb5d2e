package it.ixdevex.metricskit;

import android.net.wifi.ScanResult;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

import java.util.List;

public class WifiScanInfoTrap extends Trap {

	/**
	 * numAp, then one "ap" parameter per access point: ssid;bssid;frequency MHz;level dBm (in
	 * CDATA, since the SSID is free text).
	 */
	public WifiScanInfoTrap(long rtt, Enums.LevelEnum level, List<ScanResult> scanResults) {
		super(rtt, level);
		if (scanResults != null) {
			this.parameters.add(new Parameter("numAp", String.valueOf(scanResults.size())));
			for (ScanResult result : scanResults) {
				this.parameters.add(new Parameter("ap", result.SSID + ";" + result.BSSID + ";" + result.frequency + ";" + result.level, true));
			}
		}
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("numAp");
	}
}
