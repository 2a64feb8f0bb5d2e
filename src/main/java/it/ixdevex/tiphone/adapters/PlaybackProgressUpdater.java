/*
 * Polls the shared audio player while it plays and moves the row's seek bar in whole seconds,
 * mirroring the value in the length text. It re-posts itself every 500 ms and stops once playback
 * stops.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.AudioPlayer;

class PlaybackProgressUpdater implements Runnable {
        SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder;

        PlaybackProgressUpdater(SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            if(AudioPlayer.getInstance(holder.adapter.activity) != null && AudioPlayer.getInstance(holder.adapter.activity).isPlaying()) {
                // For example, 12,345 ms gives progress 12, and the text is built from 12,000.
                holder.progressBar.setProgress(AudioPlayer.getInstance(holder.adapter.activity).getCurrentPosition() / 1000);
                holder.lengthView.setText(AppUtils.formatAudioLength(holder.adapter.activity, holder.progressBar.getProgress() * 1000));
                holder.handler.postDelayed(this, 500);
            }
        }
    }
