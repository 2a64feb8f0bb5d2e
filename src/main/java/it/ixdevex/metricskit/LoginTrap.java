/*
 * Builds a login outcome trap: "result" holds OK or NOK, and "reason" is added only for NOK, so
 * any reason passed with OK is dropped. isValid requires only result.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class LoginTrap extends Trap {


	public static enum LoginResult{
		OK("OK"),
		NOK("NOK");
		
		private final String text;
		
		private LoginResult(final String text){
			this.text = text;
	}

		@Override
		public String toString() {
			return text;
		}
	}
	
	public LoginTrap(long timestamp, Enums.LevelEnum level, LoginResult result, String reason) {

		super(timestamp, level);
		this.parameters.add(new Parameter("result", result.text));
		// For these two constants, the case-insensitive text comparison is equivalent to result ==
		// LoginResult.NOK.
		if(LoginResult.NOK.toString().equalsIgnoreCase(result.toString()))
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
