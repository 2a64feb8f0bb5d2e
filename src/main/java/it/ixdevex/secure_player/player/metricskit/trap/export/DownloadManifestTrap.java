/*
 * Builds a metrics trap holding a url and a result code, and counts it valid only when the base
 * class reports a url parameter, whatever the result code is.
 */
package it.ixdevex.secure_player.player.metricskit.trap.export;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class DownloadManifestTrap extends Trap {

    public DownloadManifestTrap(long time, Enums.LevelEnum level, String url, String resultCode) {
        super(time, level);
        parameters.add(new Parameter("url", url, true));
        parameters.add(new Parameter("resultCode", resultCode));
    }

    @Override
    public boolean isValid() {
        return hasParameter("url");
    }
}
