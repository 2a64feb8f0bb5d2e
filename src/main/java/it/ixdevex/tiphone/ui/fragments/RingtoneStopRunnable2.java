/*
 * Same stop action as RingtoneStopRunnable, but it holds the FragInternalCalls fragment instead of
 * a listener. A null ringtone means no action.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.media.Ringtone;

class RingtoneStopRunnable2 implements Runnable {

    final Ringtone ringtone;
    final FragInternalCalls fragment;

    RingtoneStopRunnable2(FragInternalCalls frag, Ringtone r) {
        fragment = frag;
        ringtone = r;
    }

    public void run() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
