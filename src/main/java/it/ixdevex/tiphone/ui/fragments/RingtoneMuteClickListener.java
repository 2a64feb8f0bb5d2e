/*
 * Silences the ringtone on tap through the TiEngine chain and switches the icon to the muted
 * drawable. It then logs a RINGTONEMUTE event trap to the metrics kit.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ngn.TiEngine;
import org.fenvavia.ngn.utils.NgnLogger;

class RingtoneMuteClickListener implements View.OnClickListener {
    final CallFragment fragment;
    final ImageView muteIcon;

    RingtoneMuteClickListener(CallFragment fragment, ImageView muteIcon) {
        this.fragment = fragment;
        this.muteIcon = muteIcon;
    }

    @Override
    public void onClick(View view) {
        TiEngine.getInstance().j().k();
        muteIcon.setBackgroundResource(R.drawable.ic_volume_off_on);
        EventCallTrap eventCallTrap = null;
        try {
            eventCallTrap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.RINGTONEMUTE);
            LogMetricsKit.loggedTrap(eventCallTrap);
        } catch (Exception exc) {
            NgnLogger.logError(CallFragment.logTag, "Errore: " + exc.toString());
            // A null trap here means the trap constructor or getTrapLevel threw; otherwise the
            // failure came from LogMetricsKit.loggedTrap. The mute and the icon change have
            // already happened in both cases.
            if (eventCallTrap == null) {
                NgnLogger.logError(CallFragment.logTag, "Trap is null");
            }
        }
    }
}
