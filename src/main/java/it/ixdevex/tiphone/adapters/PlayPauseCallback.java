/*
 * Receives play and pause events from the shared audio player and posts the matching icon update
 * to the fragment's handler. It holds the fragment's wake lock from play until pause.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.utils.AudioPlayer;

class PlayPauseCallback implements AudioPlayer.OnPlayPauseListener {
        PlayButtonListener binding;

        PlayPauseCallback(PlayButtonListener binding) {
            this.binding = binding;
        }

        @Override
        public void onPause() {
            // Posting runs the icon change on the handler's thread rather than the caller's.
            binding.holder.adapter.fragment.getHandler().post(new PlayButtonResetter(this));
            if (binding.holder.adapter.fragment != null)
                binding.holder.adapter.fragment.releaseWakeLock("pause");
        }

        @Override
        public void onPlay() {
            binding.holder.adapter.fragment.getHandler().post(new OtherPlaybackStopper(this));

            if (binding.holder.adapter.fragment != null)
                binding.holder.adapter.fragment.acquireWakeLock("play");
        }
    }
