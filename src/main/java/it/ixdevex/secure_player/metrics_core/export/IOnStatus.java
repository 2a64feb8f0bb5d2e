package it.ixdevex.secure_player.metrics_core.export;

/**
 * Receives MetricsKit's status messages (queueing, timer, sending).
 */
public interface IOnStatus {

	void run(String status);
}
