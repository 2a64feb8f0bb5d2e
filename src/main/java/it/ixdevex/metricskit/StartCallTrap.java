package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class StartCallTrap extends Trap {

	public static enum StartCallDirection{
		INCOMING("incoming"),
		OUTGOING("outgoing");

		private final String text;

		private StartCallDirection(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public static enum StartCallNumberType{
		FIXED("fixed"),
		MOBILE("mobile"),
		OTHER("other");

		private final String text;

		private StartCallNumberType(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public static enum StartCallHiddenNumber{
		TRUE("true"),
		FALSE("false");

		private final String text;

		private StartCallHiddenNumber(final String text){
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public StartCallTrap(long rtt, Enums.LevelEnum level, StartCallDirection direction, StartCallNumberType numberType, StartCallHiddenNumber hiddenNumber) {
		super(rtt, level);
		this.parameters.add(new Parameter("direction", direction.toString()));
		this.parameters.add(new Parameter("numberType", numberType.toString()));
		this.parameters.add(new Parameter("hiddenNumber", hiddenNumber.toString()));
	}

	@Override
	public boolean isValid() {
		return this.hasParameter("direction");
	}
}
