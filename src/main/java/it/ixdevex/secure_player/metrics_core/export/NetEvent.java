package it.ixdevex.secure_player.metrics_core.export;

/**
 * A network change inside a report, stamped when it is created.
 */
public class NetEvent {

	private final String ts;
	private final NetworkInformation networkInformation;

	public NetEvent(NetworkInformation networkInformation) {
		this.ts = MetricsKitUtilities.getTimestamp();
		this.networkInformation = networkInformation;
	}

	public String getTs() {
		return ts;
	}

	public NetworkInformation getNetworksInformations() {
		return networkInformation;
	}
}
