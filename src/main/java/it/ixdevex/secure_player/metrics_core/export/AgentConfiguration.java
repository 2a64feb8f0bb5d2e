package it.ixdevex.secure_player.metrics_core.export;

import java.util.List;

/**
 * Gson model of "AgentConfig". The JSON carries every value as a string; Gson reads the numeric
 * ones into ints. Times are in milliseconds.
 */
public class AgentConfiguration {

	public int eventInterval;
	public int retryInterval;
	/** "0" never expires, otherwise a yyyy-MM-dd'T'HH:mm:ss.SSS'Z' date. */
	public String expire;
	public int timerFast;
	public int timerMedium;
	public int timerSlow;
	/** "YES" enables call reports. */
	public String sendReport;
	public int sequences;
	public String postUrl;
	public List<ConfigTrap> Trap;

	public boolean sendReport() {
		return "YES".equalsIgnoreCase(sendReport);
	}
}
