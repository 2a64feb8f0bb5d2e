/*
 * Posted when playback pauses; switches this row's button back to the play icon and sets the tag
 * marking it as awaiting play.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.R;

class PlayButtonResetter implements Runnable {
        PlayPauseCallback callback;

        PlayButtonResetter(PlayPauseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.binding.holder.playPauseButton.setImageResource(R.drawable.ico_msg_play);
            callback.binding.holder.playPauseButton.setTag("PLAY");
        }
    }
