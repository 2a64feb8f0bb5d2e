/*
 * Previews the chosen ringtone. It stops any previous ringtone, records the position in
 * selectedRingtone, plays the new one and schedules a stop 5,000 ms later on the main looper.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.media.Ringtone;
import android.os.Handler;
import android.os.Looper;

class RingtoneSelectListener implements DialogInterface.OnClickListener {

    final FragInternalCalls fragment;

    RingtoneSelectListener(FragInternalCalls frag) {
        this.fragment = frag;
    }

    public void onClick(DialogInterface dialog, int position) {
        fragment.ringtoneManager.stopPreviousRingtone();
        Ringtone ringtone = fragment.ringtoneManager.getRingtone(position);
        fragment.selectedRingtone.setValue(position);
        if (ringtone != null) {
            ringtone.play();
        }
        // The stop is posted even when the ringtone is null, because the runnable's own null check
        // makes it a no-op.
        new Handler(Looper.getMainLooper()).postDelayed(new RingtoneStopRunnable(this, ringtone), 5_000);
    }
}
