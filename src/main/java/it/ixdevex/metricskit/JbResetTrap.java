/*
 * Builds a trap carrying a packet count string under "nPkts" and a JbResetReason text under
 * "reason"; validity checks only nPkts.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class JbResetTrap extends Trap  {
	
	/**
	 * The stored values are "InCall", "earlyMedia" and "mobileCall", exactly as written including
	 * case, not the constant names.
	 */
	public static enum JbResetReason {

		REASON_INCALL("InCall"),

		REASON_EARLYMEDIA("earlyMedia"),

		REASON_MOBILECALL("mobileCall");

		private final String text;

		private JbResetReason(final String text) {
			this.text = text;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Enum#toString()
		 */

		@Override
		public String toString() {
			return text;
		}

	}

	public JbResetTrap(long timestamp, Enums.LevelEnum level, String nPkts, JbResetReason reason) {

		super(timestamp, level);
		this.parameters.add(new Parameter("nPkts", nPkts));
		// reason must be non-null, or the toString call throws NullPointerException.
		this.parameters.add(new Parameter("reason", reason.toString()));
	}

	
	
	@Override
	public boolean isValid() {
		if(this.hasParameter("nPkts")) 
			return true;
		else 
			return false;

	}
}
