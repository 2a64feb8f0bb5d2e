package it.ixdevex.secure_player.metrics_core.export;

public class Enums {

	/**
	 * Ordered by severity: MetricsKit sends a trap when its level ordinal is at least the one
	 * configured for its type, and raises INFO to WARNING when the rtt limit is exceeded.
	 */
	public enum LevelEnum {
		INFO,
		WARNING,
		ERROR
	}
}
