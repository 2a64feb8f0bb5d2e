/*
 * Speaker seek bar listener for the call audio settings dialog: user moves push the voice-call
 * stream to mute or full volume, and every change goes to the dialog.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class StreamVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    StreamVolumeSeekBarListener(final CallFragment.AudioSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        NgnLogger.logDebug(CallFragment.logTag, "Speaker Bar onProgress Changed - progress_indeterminate_spinner=" + progress + " - fromUser=" + fromUser);
        final int savedProgress = this.dialog.getSpeakerProgress();

        if (fromUser) {
            final AudioManager audioManager = (AudioManager) a_2.d().getSystemService(Context.AUDIO_SERVICE);

            // Only the direction of a user move counts: with a saved value of 5, moving to 3 sets
            // volume 0, moving to 7 sets the stream maximum, and staying at 5 changes nothing.
            if (progress < savedProgress) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, AudioManager.FLAG_SHOW_UI);

            } else if (progress > savedProgress) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_SHOW_UI);
            }
        }

        // Runs for programmatic changes too, after the saved value was read for comparison.
        this.dialog.applySpeakerProgress(progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final CallFragment.AudioSettingsDialog dialog;
}
