/*
 * Toggles the microphone mute state of the current call from a button, swapping its icon, logging
 * a metrics trap, and then passing the new state to the session.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;

class MuteToggleListener implements View.OnClickListener {
    final ImageView button;
    final CallFragment callFragment;

    MuteToggleListener(CallFragment callFragment, ImageView imageView) {
        this.callFragment = callFragment;
        this.button = imageView;
    }

    @Override
    public void onClick(View v) {
        // The icon and event follow the state before the flip: with micOn true the button shows
        // ic_mic_off, MUTEOFF is logged, micOn becomes false and d(false) is called.
        if (this.callFragment.micOn) {
            updateMuteButton(R.drawable.ic_mic_off, EventCallTrap.EventCallEventType.MUTEOFF);
        } else {
            updateMuteButton(R.drawable.ic_mic_on, EventCallTrap.EventCallEventType.MUTEON);
        }
        this.callFragment.session.d(this.callFragment.micOn);
    }

    private void updateMuteButton(int icon, EventCallTrap.EventCallEventType t) {
        // The flip happens before the session call in onClick, so the session always receives the
        // new value.
        this.callFragment.micOn = !this.callFragment.micOn;
        this.button.setBackgroundResource(icon);
        EventCallTrap trap = null;
        // Trap creation or logging failures are only logged. The caller still applies micOn
        // to the session afterward.
        try {
            trap = new EventCallTrap(1500L, Metrics.getInstance().getTrapLevel("eventCall"), t);
            LogMetricsKit.loggedTrap(trap);
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logError(CallFragment.logTag, "Errore: " + e.toString());
            if (trap == null) {
                org.fenvavia.ngn.utils.NgnLogger.logError(CallFragment.logTag, "Trap is null");
            }
        }
    }
}
