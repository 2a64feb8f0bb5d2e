package it.ixdevex.secure_player.metrics_core.export;

/**
 * Supplies the user and mobile network data MetricsKit puts in every trap.
 */
public interface IMobileUserInformations {

	String getUsername();

	String getToken();

	String getMobileOperator();

	String getMobileApn();
}
