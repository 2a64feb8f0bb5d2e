package it.ixdevex.secure_player.metrics_core.export;

import java.util.UUID;

/**
 * A unit queued by MetricsKit (a Trap or a ReportSession) and written into the Message body.
 */
public interface IPacket {

	UUID getId();

	int getPacketNumber();

	boolean hasPacketNumber();

	void setPacketNumber(int value);

	String toXml();
}
