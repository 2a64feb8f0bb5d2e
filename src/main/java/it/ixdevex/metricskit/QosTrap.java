package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

/**
 * In-call QoS over the last period, named as in the QoS element of the call report; bitrates in
 * bit/ms (kbit/s).
 */
public class QosTrap extends Trap {

	public QosTrap(long rtt, Enums.LevelEnum level, String rttMs, String jitterMs, String interArrivalJitterMs, String numPacketsReceived,
			String numLostPacketsByNetwork, String numPacketsExpectedRemote, String remotePacketLost, String numLostPacketsByJitter,
			String jitterBufferResetPackets, String queuedPackets, String bitrateRx, String bitrateTx) {
		super(rtt, level);
		this.parameters.add(new Parameter("rtt", rttMs));
		this.parameters.add(new Parameter("jitter", jitterMs));
		this.parameters.add(new Parameter("interarrival", interArrivalJitterMs));
		this.parameters.add(new Parameter("rxPkts", numPacketsReceived));
		this.parameters.add(new Parameter("lostRxPkts", numLostPacketsByNetwork));
		this.parameters.add(new Parameter("remoteExpectedRxPkts", numPacketsExpectedRemote));
		this.parameters.add(new Parameter("remoteLostRxPkts", remotePacketLost));
		this.parameters.add(new Parameter("discardedPkts", numLostPacketsByJitter));
		this.parameters.add(new Parameter("jbResetPkts", jitterBufferResetPackets));
		this.parameters.add(new Parameter("queuedPkts", queuedPackets));
		this.parameters.add(new Parameter("bitrateRx", bitrateRx));
		this.parameters.add(new Parameter("bitrateTx", bitrateTx));
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("rtt");
	}
}
