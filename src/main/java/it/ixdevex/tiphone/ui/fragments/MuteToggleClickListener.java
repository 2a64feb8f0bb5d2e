/*
 * Click handler for CallFragment's mute button. It reads and writes the fragment's micOn field,
 * the state it shares with CallFragment, and flips it once per click.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Toggles micOn and turns the session microphone on or off with it, as CallFragment does when it
 * builds the view (session.d(micOn)). The mic_on icon and the MUTEON trap go with micOn true.
 */
class MuteToggleClickListener implements View.OnClickListener {
    final CallFragment fragment;

    MuteToggleClickListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // One variable serves both branches; it stays null if the constructor throws, which the
        // catch uses to log "Trap is null".
        EventCallTrap trap = null;
        if (this.fragment.micOn) {
            // micOn true means the microphone was live, so this branch mutes: flag false, mic_off
            // icon and a MUTEOFF trap.
            this.fragment.micOn = false;
            this.fragment.muteButton.setBackgroundResource(R.drawable.ic_mic_off);
            // Trap failures are caught and logged so they cannot stop the session update at the
            // end.
            try {
                trap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.MUTEOFF);
                LogMetricsKit.loggedTrap(trap);
            } catch (Exception e) {
                NgnLogger.logDebug(CallFragment.logTag, "Errore: " + e.toString());
                if (trap == null) {
                    NgnLogger.logDebug(CallFragment.logTag, "Trap is null");
                }
            }
        } else {
            this.fragment.micOn = true;
            this.fragment.muteButton.setBackgroundResource(R.drawable.ic_mic_on);
            try {
                trap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), EventCallTrap.EventCallEventType.MUTEON);
                LogMetricsKit.loggedTrap(trap);
            } catch (Exception e) {
                NgnLogger.logDebug(CallFragment.logTag, "Errore: " + e.toString());
                if (trap == null) {
                    NgnLogger.logDebug(CallFragment.logTag, "Trap is null");
                }
            }
        }
        // Runs after either branch with the already flipped flag, so the session gets the same
        // value the icon shows.
        this.fragment.session.d(this.fragment.micOn);
    }
}
