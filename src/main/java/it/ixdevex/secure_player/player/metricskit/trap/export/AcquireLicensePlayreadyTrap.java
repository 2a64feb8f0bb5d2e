/*
 * Builds a metrics trap from a url, a media url and a result code, leaving out the url when
 * TextUtils.isEmpty reports it null or empty and always adding the other two.
 */
package it.ixdevex.secure_player.player.metricskit.trap.export;

import android.text.TextUtils;

import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.Parameter;
import it.ixdevex.secure_player.metrics_core.export.Trap;

public class AcquireLicensePlayreadyTrap extends Trap {

    public AcquireLicensePlayreadyTrap(long time, Enums.LevelEnum level, String url, String mediaUrl, String resultCode) {
        super(time, level);
        if (!TextUtils.isEmpty(url)) {
            parameters.add(new Parameter("url", url, true));
        }
        parameters.add(new Parameter("resultCode", resultCode));
        parameters.add(new Parameter("mediaUrl", mediaUrl, true));
    }

    @Override
    public boolean isValid() {
        // Validity rests only on the resultCode parameter, so a trap built without a url can still
        // pass.
        return hasParameter("resultCode");
    }
}
