package org.fenvavia.ngn.services;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.text.TextUtils;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The engine's sound service: the ring tone of incoming calls, the ringback tone of outgoing
 * calls, and the call progress tones (busy, end of call, call waiting).
 */
public class SoundService {
    private static final String TAG = SoundService.class.getCanonicalName();

    private Ringtone ringtone;
    private ToneGenerator ringTone;
    private ToneGenerator ringbackTone;
    private ToneGenerator progressTone;

    /**
     * Starts ringing for an incoming call. A call from the account's own number (an internal
     * call between the line's devices) rings with the ring tone chosen for internal calls, or the
     * internal tone; any other with the ring tone chosen in the settings, or the device's.
     */
    public synchronized void a(boolean ownNumber) {
        k();
        try {
            // The ring tones chosen in the settings and on the internal calls tab.
            final String chosen = org.fenvavia.ngn.b_2.e().b().getString(ownNumber ? "RingtoneUriInternalCalls" : "RingtoneUri", "");
            if (ownNumber && TextUtils.isEmpty(chosen)) {
                ringTone = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
                ringTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
            } else {
                ringtone = RingtoneManager.getRingtone(a_2.d(), TextUtils.isEmpty(chosen)
                        ? RingtoneManager.getActualDefaultRingtoneUri(a_2.d(), RingtoneManager.TYPE_RINGTONE) : Uri.parse(chosen));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } catch (RuntimeException e) {
            NgnLogger.logException(TAG, e);
        }
    }

    /** Plays the end of call tone for durationMs. */
    public void a(int durationMs) {
        playProgressTone(ToneGenerator.TONE_SUP_CONGESTION, durationMs);
    }

    /** Plays the busy tone for durationMs. */
    public void b(int durationMs) {
        playProgressTone(ToneGenerator.TONE_SUP_BUSY, durationMs);
    }

    /** Starts the ringback tone of an outgoing call. */
    public synchronized void g() {
        l();
        try {
            ringbackTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
            ringbackTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        } catch (RuntimeException e) {
            NgnLogger.logException(TAG, e);
        }
    }

    /** Stops the call progress tone. */
    public synchronized void j() {
        if (progressTone != null) {
            progressTone.stopTone();
            progressTone.release();
            progressTone = null;
        }
    }

    /** Stops ringing. */
    public synchronized void k() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (ringTone != null) {
            ringTone.stopTone();
            ringTone.release();
            ringTone = null;
        }
    }

    /** Stops the ringback tone. */
    public synchronized void l() {
        if (ringbackTone != null) {
            ringbackTone.stopTone();
            ringbackTone.release();
            ringbackTone = null;
        }
    }

    /** Plays the call waiting tone, until j(). */
    public void m() {
        playProgressTone(ToneGenerator.TONE_SUP_CALL_WAITING, -1);
    }

    private synchronized void playProgressTone(int tone, int durationMs) {
        j();
        try {
            progressTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
            progressTone.startTone(tone, durationMs);
        } catch (RuntimeException e) {
            NgnLogger.logException(TAG, e);
        }
    }
}
