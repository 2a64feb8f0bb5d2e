/*
 * Runs when a row starts playing. It first returns whichever row the adapter last registered as
 * playing to its idle look, then registers the calling row as the playing one. The adapter's
 * shared handler, image, time and seek-bar fields hold that registration. Each field is compared
 * by identity with this row's own view, so playing the same row again does not reset it.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class OtherPlaybackStopper implements Runnable {
        PlayPauseCallback callback;

        OtherPlaybackStopper(PlayPauseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Clearing everything queued on the previous row's handler ends its progress-update
            // loop, which would otherwise keep re-posting itself.
            if(callback.binding.holder.adapter.getHandler() != null && callback.binding.holder.adapter.getHandler() != callback.binding.holder.handler)
                callback.binding.holder.adapter.getHandler().removeCallbacksAndMessages(null);

            if(callback.binding.holder.adapter.getImageView() != null && callback.binding.holder.adapter.getImageView() != callback.binding.holder.playPauseButton) {
                callback.binding.holder.adapter.getImageView().setImageResource(R.drawable.ico_msg_play);
                callback.binding.holder.adapter.getImageView().setTag("PLAY");
            }

            // The old row's time text is rebuilt from the stored currentPosition, which still
            // holds the index value saved by the previous play because it is replaced only at the
            // end of this method.
            if(callback.binding.holder.adapter.getTimeView() != null && callback.binding.holder.adapter.getTimeView() != callback.binding.holder.lengthView)
                callback.binding.holder.adapter.getTimeView().setText(AppUtils.formatAudioLength(callback.binding.holder.adapter.activity, callback.binding.holder.adapter.getCurrentPosition()));

            if(callback.binding.holder.adapter.getSeekBar() != null && callback.binding.holder.adapter.getSeekBar() != callback.binding.holder.progressBar)
                callback.binding.holder.adapter.getSeekBar().setOnSeekBarChangeListener(null);

            callback.binding.holder.playPauseButton.setImageResource(R.drawable.ico_msg_pausa);
            callback.binding.holder.playPauseButton.setTag("PAUSE");
            callback.binding.holder.adapter.setHandler(callback.binding.holder.handler);
            callback.binding.holder.adapter.setImageView(callback.binding.holder.playPauseButton);
            callback.binding.holder.adapter.setTimeView(callback.binding.holder.lengthView);
            callback.binding.holder.adapter.setSeekBar(callback.binding.holder.progressBar);
            callback.binding.holder.adapter.setCurrentPosition(callback.binding.index);
        }
    }
