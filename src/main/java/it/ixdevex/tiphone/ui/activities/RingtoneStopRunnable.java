/*
 * Delayed task posted by RingtonePickListener that stops the ringtone it was given, and does
 * nothing when that ringtone is null.
 */
package it.ixdevex.tiphone.ui.activities;

import android.media.Ringtone;

class RingtoneStopRunnable implements Runnable {

    Ringtone ringtone;
    RingtonePickListener owner;

    RingtoneStopRunnable(RingtonePickListener owner, Ringtone ringtone) {
        this.owner = owner;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
