package it.ixdevex.secure_player.metrics_core.export;

/**
 * Gson model of one entry of "AgentConfig.Trap": the trap type, its rtt limit in ms, the lowest
 * level sent, the userInfo subtypes and, for periodic traps, the timer ("fast", "medium" or
 * "slow", i.e. AgentConfig.timerFast/timerMedium/timerSlow).
 */
public class ConfigTrap {

	public String type;
	public long rttLimit;
	public String level;
	public Subtype[] Subtype;
	public String timer;
}
