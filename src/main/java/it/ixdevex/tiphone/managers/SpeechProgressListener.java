/*
 * Utterance callbacks for TtsManager's engine: a finished test utterance calibrates the speech
 * rate, while a finished real message restores the ring volume and, for a positive repeat count,
 * either honours a pending stop or schedules the same text again; errors only restore the volume.
 */
package it.ixdevex.tiphone.managers;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;

import it.ixdevex.tiphone.status.ApplicationConfiguration;
import org.fenvavia.ngn.utils.NgnLogger;

class SpeechProgressListener extends UtteranceProgressListener {
    final TtsManager manager;

    SpeechProgressListener(TtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {
        // Ids are "count:text" or "test:test"; the limit of 2 keeps colons inside the text, so
        // "3:Hi: ok" gives 3 and "Hi: ok".
        String s[] = utteranceId.split(":", 2);
        try {
            if (s[0].contains("test")) {
                //calcolo la durata del testo
                manager.speechStartTime = System.currentTimeMillis() - manager.speechStartTime;
                //calcolo la percentuale di modifica
                float modifica = manager.speechStartTime / ApplicationConfiguration.Preferences.getSpeechTextDuration();
                // speechStartTime now holds elapsed milliseconds; 4000 ms measured against a
                // configured 2000 sets rate 2.
                if (manager.tts != null)
                    manager.tts.setSpeechRate(modifica);
            } else {
                AudioManager audioManager = (AudioManager) TtsManager.appContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, manager.savedVolume, 0);
                int numRipet = Integer.parseInt(s[0]);
                if (numRipet > 0) {
                    if (manager.stopRequested.get()) {
                        manager.stopRequested.compareAndSet(true, false);

                        manager.cancelScheduledSpeech();
                        manager.tts.stop();
                    } else {
                        // The count is passed unchanged as both delay in milliseconds and repeat
                        // count, so "3:Hi" speaks "Hi" again after 3 ms until a stop is requested.
                        manager.startSpeaking(s[1], numRipet, numRipet);
                    }
                }
            }
        } catch (Exception ex) {
            // Reached for a non-numeric count or an id with no text part.
            NgnLogger.logDebug(TtsManager.TAG, "Errore di lettura nella ripetizione del messaggio vocale");
        }
    }

    @Override
    public void onError(String utteranceId) {
        AudioManager audioManager = (AudioManager) TtsManager.appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, manager.savedVolume, 0);
    }
}
