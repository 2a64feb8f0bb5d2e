/*
 * Updates blockingSwitch from a text-to-speech availability broadcast and then lets TtsManager
 * show the init result.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.managers.TtsManager;

class StopDisturbatoriTtsReceiver extends BroadcastReceiver {

    StopDisturbatoriNotificheActivity activity;

    StopDisturbatoriTtsReceiver(StopDisturbatoriNotificheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the intent lacks TTS_AVAILABILITY_EXTRA, TtsManager's current isAvailable() value
        // is used instead.
        boolean availability = intent.getBooleanExtra("TTS_AVAILABILITY_EXTRA", TtsManager.getInstance(context).isAvailable());

        // The switch is updated only when it exists, but the init result is shown either way.
        if (activity.blockingSwitch != null) {
          activity.blockingSwitch.setChecked(availability);
        }
        TtsManager.getInstance(context).showInitResult(context, intent);
    }
}
