package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class RegisterTrap extends Trap {

	public static enum RegisterResult{
		OK("OK"),
		NOK("NOK");

		private final String text;

		private RegisterResult(final String text){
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
	public static enum RegisterReason{
		CODE_200("200-OK");

		private final String text;

		private RegisterReason(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * rtt carries the registrar's negotiated refresh for OK (-1 when not given).
	 */
	public RegisterTrap(long rtt, Enums.LevelEnum level, RegisterResult result, RegisterReason reason) {
		this(rtt, level, result, reason.toString());
	}

	public RegisterTrap(long rtt, Enums.LevelEnum level, RegisterResult result, String reason) {
		super(rtt, level);
		this.parameters.add(new Parameter("result", result.toString()));
		this.parameters.add(new Parameter("reason", reason));
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("result");
	}
}
