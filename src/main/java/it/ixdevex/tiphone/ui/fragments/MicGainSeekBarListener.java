/*
 * Seek bar listener for the microphone gain control of the call audio settings dialog, applying
 * each position to the session's producer gain and saving it in the config store.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.SeekBar;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

class MicGainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    MicGainSeekBarListener(final CallFragment.AudioSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Without a session the position is neither applied nor saved, so moves made then are
        // lost.
        if (this.dialog.fragment.session != null) {
            this.dialog.fragment.session.setProducerGain(progress);
            this.dialog.configStore.putInt(NgnConfigurationEntry.MEDIA_AUDIO_PRODUCER_GAIN, progress);
            this.dialog.configStore.commit();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final CallFragment.AudioSettingsDialog dialog;
}
