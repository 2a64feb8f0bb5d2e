/*
 * Toggles playback of one voicemail row through the shared AudioPlayer obtained with the adapter's
 * activity. The play/pause button's tag picks the branch: the tag PAUSE pauses and stops the
 * holder's progress updater. Any other tag starts playback from the seek bar position and wires
 * the player's play/pause, seek-bar and completion callbacks back to this listener.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.AudioPlayer;

class PlayButtonListener implements View.OnClickListener
    {
        final String messageId;
        final int index;

        @Override
        public void onClick(View v)
        {
            // The tag must be set, because equals is called on it directly.
            if (holder.playPauseButton.getTag().equals("PAUSE"))
            {
                AudioPlayer.getInstance(holder.adapter.activity).pause();
                // Removing the posted progressUpdater stops the seek bar from advancing while
                // paused.
                holder.handler.removeCallbacks(holder.progressUpdater);
                holder.lengthView.setText(AppUtils.formatAudioLength(holder.adapter.activity, index));
            }
            else
            {
                if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED)
                    OmnitureTracker.track("TdC:Segreteria:Play messaggio", "Segreteria", null, "Outdoor", null);
                else
                    OmnitureTracker.track("TdC:Segreteria:Play messaggio", "Segreteria", null, "Indoor", null);


                // The play/pause callback is registered before play is called.
                AudioPlayer.getInstance(holder.adapter.activity).setOnPlayPauseListener(new PlayPauseCallback(this));

                // The seek bar counts whole seconds and the player milliseconds: a bar at 12
                // starts playback at 12000.
                AudioPlayer.getInstance(holder.adapter.activity).play(messageId, holder.progressBar.getProgress()* 1000);

                // Integer division truncates, so a duration of 45500 gives a bar maximum of 45.
                holder.progressBar.setMax(AudioPlayer.getInstance(holder.adapter.activity).getDuration() / 1000);

                holder.progressBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));

                holder.handler.post(holder.progressUpdater);

                // Attach a completion listener to the player
                AudioPlayer.getInstance(holder.adapter.activity).setOnCompletionListener(new PlaybackCompletionListener(this));
            }
        }

        PlayButtonListener(SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder, int index, String messageId)
        {
            this.holder = holder;
            this.index = index;
            this.messageId = messageId;
        }

        final SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder;
    }
