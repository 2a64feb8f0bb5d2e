/*
 * Builds a trap that records one call-related event, given as an EventCallEventType and stored
 * under "eventType" as that constant's text. isValid passes whenever hasParameter finds that key.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class EventCallTrap extends Trap {

	/**
	 * Each constant holds the exact string written into the trap, so renaming a constant leaves
	 * the recorded value unchanged, while editing its text changes what is recorded.
	 */
	public static enum EventCallEventType {

		MOBILECALLONVOIP("mobileCallOnVoip"),

		VOIPCALLONMOBILE("voipCallOnMobile"),

		WIFICONNECTED("wifiConnected"),

		WIFIDISCONNECTED("wifiDisconnected"),

		HANDSFREEON("handsFreeOn"),

		HANDSFREEOFF("handsFreeOff"),

		MUTEON("muteOn"),

		MUTEOFF("muteOff"),

		HEADSETBTON("headsetBtOn"),

		HEADSETBTOFF("headsetBtOff"),

		KEYBOARDDTMFON("keyboardDtmfOn"), 

		KEYBOARDDTMFOFF("keyboardDtmfOff"),

		RINGTONEMUTE("ringtoneMute");;

		private final String text;

		private EventCallEventType(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

	}
	
	public EventCallTrap(long timestamp, Enums.LevelEnum level,EventCallEventType eventType) {

		super(timestamp, level);
		// eventType must be non-null, or the toString call throws NullPointerException before the
		// parameter is added.
		this.parameters.add(new Parameter("eventType", eventType.toString()));
	}
	
	@Override
	public boolean isValid() {
		if(this.hasParameter("eventType")) 
			return true;
		else 
			return false;

	}

}
