/*
 * Runnable that stops the Ringtone passed at construction when it runs, and does nothing if that
 * ringtone is null.
 */
package it.ixdevex.tiphone.ui.activities;

import android.media.Ringtone;

class RingtoneStopper implements Runnable {
    final ViewSettings settings;
    final Ringtone ringtone;
    RingtoneStopper(final ViewSettings settings, final Ringtone ringtone) {
        this.settings = settings;
        this.ringtone = ringtone;
    }
    @Override public void run() { if (this.ringtone != null) this.ringtone.stop(); }
}
