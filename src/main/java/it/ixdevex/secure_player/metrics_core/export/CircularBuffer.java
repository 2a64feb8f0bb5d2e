package it.ixdevex.secure_player.metrics_core.export;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The send queue. When full, inserting drops the oldest packet. Packets stay queued until they
 * are marked as done. It is filled on the caller's thread and drained on the send task's, so
 * every method is synchronized.
 */
public class CircularBuffer {

	private final int capacity;
	private final LinkedList<IPacket> packets = new LinkedList<IPacket>();

	public CircularBuffer(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void insert(IPacket packet) {
		if (packets.size() >= capacity) {
			packets.removeFirst();
		}
		packets.addLast(packet);
	}

	/**
	 * A copy, oldest first.
	 */
	public synchronized List<IPacket> getAll() {
		return new ArrayList<IPacket>(packets);
	}

	/**
	 * Removes the oldest packet with this id (reports have a null id, so one report per call).
	 */
	public synchronized void markAsDone(UUID id) {
		for (IPacket packet : packets) {
			UUID packetId = packet.getId();
			if (id == null ? packetId == null : id.equals(packetId)) {
				packets.remove(packet);
				return;
			}
		}
	}

	public synchronized void markAsDone(List<UUID> ids) {
		for (UUID id : ids) {
			markAsDone(id);
		}
	}
}
