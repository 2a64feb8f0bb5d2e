/*
 * Builds a logout outcome trap the same way LoginTrap builds a login one: "result" holds OK or
 * NOK, and a "reason" parameter follows only for NOK.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class LogoutTrap extends Trap {
	
	public static enum LogoutResult{
		OK("OK"),
		NOK("NOK");
		
		private final String text;
		
		private LogoutResult(final String text){
			this.text = text;
	}

		@Override
		public String toString() {
			return text;
		}
	}
	
	
	public LogoutTrap(long timestamp, Enums.LevelEnum level, LogoutResult result, String reason) {

		super(timestamp, level);
		this.parameters.add(new Parameter("result", result.toString()));
		// result must be non-null for toString; a null reason passed with OK never reaches the
		// parameters.
		if(LogoutResult.NOK.toString().equalsIgnoreCase(result.toString()))
			this.parameters.add(new Parameter("reason", reason));
		
		}

	@Override
	public boolean isValid() {
		if(this.hasParameter("result")) 
			return true;
		else 
			return false;
	}
	

}
