/*
 * Toggles the call's speakerphone from a button, swapping its icon, logging a metrics trap, and
 * then applying the new state through session.setSpeakerphone.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import it.ixdevex.metricskit.EventCallTrap;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;

class SpeakerToggleListener2 implements View.OnClickListener {
    final ImageView button;
    final CallFragment callFragment;

    SpeakerToggleListener2(CallFragment callFragment, ImageView imageView) {
        this.callFragment = callFragment;
        this.button = imageView;
    }

    @Override
    public void onClick(View v) {
        // The icon and event follow the state before the flip: with speakerOn true the button
        // shows ic_volume_up_off, HANDSFREEOFF is logged, speakerOn becomes false and
        // setSpeakerphone(false) is called.
        if (this.callFragment.speakerOn) {
            updateSpeakerButton(R.drawable.ic_volume_up_off, EventCallTrap.EventCallEventType.HANDSFREEOFF);
        } else {
            updateSpeakerButton(R.drawable.ic_volume_up_on, EventCallTrap.EventCallEventType.HANDSFREEON);
        }
        this.callFragment.session.setSpeakerphone(this.callFragment.speakerOn);
    }

    private void updateSpeakerButton(int icon, EventCallTrap.EventCallEventType t) {
        this.callFragment.speakerOn = !this.callFragment.speakerOn;
        this.button.setBackgroundResource(icon);
        EventCallTrap trap = null;
        // A failure building or logging the trap is only logged, and the extra message marks a
        // failure before the trap existed; the toggle and icon change have already happened.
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
