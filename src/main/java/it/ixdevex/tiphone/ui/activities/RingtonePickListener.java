/*
 * Previews a ringtone when the user picks index i in the settings list. It stops the previous
 * preview, stores i in selectedRingtoneHolder, plays the new ringtone, and posts a
 * RingtoneStopRunnable on the main looper for 5000 ms later.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.media.Ringtone;
import android.os.Handler;
import android.os.Looper;

class RingtonePickListener implements DialogInterface.OnClickListener {

    ViewSettings settings;

    RingtonePickListener(ViewSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        settings.ringtoneManager.stopPreviousRingtone();
        Ringtone ringtone = settings.ringtoneManager.getRingtone(i);
        settings.selectedRingtoneHolder.setValue(i);
        if (ringtone != null) {
            ringtone.play();
        }
        // The stop task is posted even when ringtone is null, because the runnable checks for null
        // itself.
        new Handler(Looper.getMainLooper()).postDelayed(new RingtoneStopRunnable(this, ringtone), 5000);
    }
}
