/*
 * When run, stops the ringtone it was given, ending a preview. A null ringtone makes the call do
 * nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.media.Ringtone;

class RingtoneStopRunnable implements Runnable {

    final Ringtone ringtone;
    final RingtoneSelectListener owner;

    RingtoneStopRunnable(RingtoneSelectListener listener, Ringtone r) {
        this.owner = listener;
        this.ringtone = r;
    }

    public void run() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
