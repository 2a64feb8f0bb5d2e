/*
 * Logs a trap's name and parameters at MEDIUM level under a fixed tag, then forwards the trap to
 * the MetricsKit from Metrics.getInstance() when one is set. Forwarding errors are swallowed, and
 * only a null kit produces an error log entry.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.MetricsKit;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

import java.util.List;

import org.fenvavia.ngn.utils.NgnLogger;

public class LogMetricsKit extends MetricsKit {
	private static final String TAG = LogMetricsKit.class.getCanonicalName();
	
	public static void loggedTrap(Trap trap){
		List<Parameter> parameters =  trap.parameters;
		StringBuilder parametersAsString = new StringBuilder();
				
		for(Parameter par: parameters){
			// Produces text like "a=1; b=2; ", with a trailing separator after the last pair.
			parametersAsString.append(par.getKey()+"="+par.getValue()+"; ");
		}
		NgnLogger.logLevel("it.ixdevex.tiphone.log",NgnLogger.LevelType.MEDIUM,trap.getName()+ ": " + parametersAsString.toString() );
		MetricsKit mk = null;
		try{
			mk = Metrics.getInstance().getMetricsKit();
			if(mk != null)
				mk.trap(trap);
		}catch(Exception ex){
			if (mk == null) {
				NgnLogger.logError(TAG,"MetricsKit is null");
			}
		}		
	}
}
