/*
 * Turns user drags on the row's seek bar into seeks on the shared audio player; bar units are
 * seconds, so progress 30 seeks to 30,000.
 */
package it.ixdevex.tiphone.adapters;

import android.widget.SeekBar;

import it.ixdevex.tiphone.utils.AudioPlayer;

class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        PlayButtonListener binding;

        PlaybackSeekBarListener(PlayButtonListener binding) {
            this.binding = binding;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignoring changes not made by the user keeps the updater's own setProgress calls from
            // seeking.
            if(AudioPlayer.getInstance(binding.holder.adapter.activity) != null && fromUser)
                AudioPlayer.getInstance(binding.holder.adapter.activity).seekTo(progress* 1000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
