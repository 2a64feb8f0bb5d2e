/*
 * Puts a url and a result code into a metrics trap in the same shape as the manifest trap, and
 * treats the trap as valid only when the url parameter is present.
 */
package it.ixdevex.secure_player.player.metricskit.trap.export;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class PersonalizationTrap extends Trap {

    public PersonalizationTrap(long time, Enums.LevelEnum level, String url, String resultCode) {
        super(time, level);
        parameters.add(new Parameter("url", url, true));
        parameters.add(new Parameter("resultCode", resultCode));
    }

    @Override
    public boolean isValid() {
        return hasParameter("url");
    }
}
