/*
 * Builds a trap that carries one SIP response string under the key "sipResponse"; isValid returns
 * true exactly when hasParameter finds that key, with no check on the value itself.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class ErrorCallTrap extends Trap {

	public ErrorCallTrap(long timestamp, Enums.LevelEnum level, String sipResponse) {

		super(timestamp, level);
		this.parameters.add(new Parameter("sipResponse", sipResponse));
		
		}
		
	
	@Override
	public boolean isValid() {
		if(this.hasParameter("sipResponse")) 
			return true;
		else 
			return false;
	}
	
}
