/*
 * Handles the local "TTS_STOP_SPEECH_SIGNAL" broadcast: flags the stop so the next repeat is
 * dropped, then cancels scheduled speech and halts the engine when one exists.
 */
package it.ixdevex.tiphone.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopSpeechReceiver extends BroadcastReceiver {
    final TtsManager manager;

    StopSpeechReceiver(TtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.stopRequested.set(true);

        if (manager.tts != null) {
            manager.cancelScheduledSpeech();
            manager.tts.stop();
        }
    }
}
