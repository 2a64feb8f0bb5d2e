package it.ixdevex.secure_player.metrics_core.export;

import java.util.ArrayList;
import java.util.List;

/**
 * The network events of a report, in the order they happened.
 */
public class Networks {

	private final List<NetEvent> networkEvents = new ArrayList<NetEvent>();

	public void addEvent(NetEvent netEvent) {
		networkEvents.add(netEvent);
	}

	public List<NetEvent> getNetworkEvents() {
		return networkEvents;
	}
}
