/*
 * Packs CPU load, memory load and microphone read interval strings into a trap as three
 * parameters.
 */
package it.ixdevex.metricskit;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class HwPerfTrap extends Trap {

	public HwPerfTrap(long timestamp, Enums.LevelEnum level, String cpuLoad, String memLoad, String micReadInterval) {

		super(timestamp, level);
		this.parameters.add(new Parameter("cpuLoad", cpuLoad));
		this.parameters.add(new Parameter("memLoad", memLoad));
		this.parameters.add(new Parameter("micReadInterval", micReadInterval));
	}

		
	@Override
	public boolean isValid() {
		// Validity does not depend on micReadInterval; the trap passes once both cpuLoad and
		// memLoad are found.
		if(this.hasParameter("cpuLoad") && this.hasParameter("memLoad")) 
			return true;
		else 
			return false;

	}
}
