/*
 * When playback ends, releases the wake lock taken on play and returns the row to its idle state:
 * progress updates stopped, play icon shown, progress at zero and the length text rebuilt from
 * binding.index.
 */
package it.ixdevex.tiphone.adapters;

import android.media.MediaPlayer;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        PlayButtonListener binding;

        PlaybackCompletionListener(PlayButtonListener binding) {
            this.binding = binding;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            binding.holder.adapter.fragment.releaseWakeLock("completed");

            // Stops the half-second progress loop so it cannot overwrite the reset below.
            binding.holder.handler.removeCallbacks(binding.holder.progressUpdater);
            binding.holder.playPauseButton.setImageResource(R.drawable.ico_msg_play);
            binding.holder.playPauseButton.setTag("PLAY");
            binding.holder.progressBar.setProgress(0);
            binding.holder.lengthView.setText(AppUtils.formatAudioLength(binding.holder.adapter.activity, binding.index));
        }
    }
