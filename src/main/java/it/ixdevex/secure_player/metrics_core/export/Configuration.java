package it.ixdevex.secure_player.metrics_core.export;

/**
 * Gson model of the metrics configuration JSON: { "AgentConfig": { ... } }.
 */
public class Configuration {

	public AgentConfiguration AgentConfig;
}
