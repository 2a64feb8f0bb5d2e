/*
 * Settings-screen counterpart of the TTS availability receiver: it checks chiamateInArrivoSwitch
 * when text-to-speech is reported available, unchecks it otherwise, and then has TtsManager show
 * the init result.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.managers.TtsManager;

class ViewSettingsTtsReceiver extends BroadcastReceiver {

    ViewSettings settings;

    ViewSettingsTtsReceiver(ViewSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without TTS_AVAILABILITY_EXTRA, the current TtsManager.isAvailable() value is used as
        // the default.
        boolean availability = intent.getBooleanExtra("TTS_AVAILABILITY_EXTRA", TtsManager.getInstance(context).isAvailable());

        if (settings.chiamateInArrivoSwitch != null) {
            settings.chiamateInArrivoSwitch.setChecked(availability);
        }
        TtsManager.getInstance(context).showInitResult(context, intent);
    }
}
