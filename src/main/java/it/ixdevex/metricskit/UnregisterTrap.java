package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class UnregisterTrap extends Trap {

	public static enum UnregisterResult{
		OK("OK"),
		NOK("NOK");

		private final String text;

		private UnregisterResult(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Same "code-phrase" form as the NOK reasons SipObserver builds from the SIP response.
	 */
	public static enum UnregisterReason{
		CODE_200("200-OK");

		private final String text;

		private UnregisterReason(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public UnregisterTrap(long rtt, Enums.LevelEnum level, UnregisterResult result, UnregisterReason reason) {
		this(rtt, level, result, reason.toString());
	}

	public UnregisterTrap(long rtt, Enums.LevelEnum level, UnregisterResult result, String reason) {
		super(rtt, level);
		this.parameters.add(new Parameter("result", result.toString()));
		this.parameters.add(new Parameter("reason", reason));
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("result");
	}
}
