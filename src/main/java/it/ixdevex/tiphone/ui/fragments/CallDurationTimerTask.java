/*
 * Timer task that works out a call's elapsed time off the UI thread and hands the value to
 * CallTimerTask on the UI thread for display.
 */
package it.ixdevex.tiphone.ui.fragments;

import java.util.Date;
import java.util.TimerTask;

class CallDurationTimerTask extends TimerTask {
    final CallFragment callFragment;

    CallDurationTimerTask(CallFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public void run() {
        // The tick is skipped while there is no session or no duration view.
        if (this.callFragment.session != null && this.callFragment.durationText != null) {
            // Whole seconds since the session start, truncated: 65,500 ms elapsed gives 65.
            final long duration = (new Date().getTime() - this.callFragment.session.getStartTime()) / 1000;
            this.callFragment.getActivity().runOnUiThread(new CallTimerTask(this, duration));
        }
    }
}
