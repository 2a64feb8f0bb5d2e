/*
 * Updates a row once its voicemail box reports CONFIGURED: it marks the message seen and shows
 * either the playback controls or the no-message view. It then tells the fragment to lower its
 * unseen count and redraw, and triggers a full refresh when the fragment's last update is old
 * enough. SegreteriaResultCallback posts it to the fragment's handler.
 */
package it.ixdevex.tiphone.adapters;

import android.graphics.Typeface;
import android.view.View;

import java.util.Date;

import it.ixdevex.tiphone.model.MessageStatus;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.model.VoicemailMessage;
import it.ixdevex.tiphone.utils.AppUtils;

class ShowMessageRunnable implements Runnable
    {
        final SegreteriaResultCallback callback;
        final VoicemailBox result;

        @Override
        public void run()
        {
            // Only the first message of the box is used; a null or empty list leaves msg null.
            VoicemailMessage msg = null;
            if (result.getMessages() != null && result.getMessages().size() > 0)
                msg = result.getMessages().get(0);


            callback.parent.holder.seenIcon.setVisibility(View.INVISIBLE);
            callback.parent.holder.contactName.setTypeface(null, Typeface.NORMAL);

            (callback.parent.holder.downloadProgressLayout).setVisibility(View.GONE);

            // A missing message or a duration of zero counts as no audio and takes the else
            // branch.
            if (msg != null && msg.getDuration() > 0)
            {
                (callback.parent.holder.audioDetails).setVisibility(View.VISIBLE);
                (callback.parent.holder.noMessagesView).setVisibility(View.GONE);
                (callback.parent.holder.downloadButton).setVisibility(View.GONE);
                (callback.parent.holder.seekBarLayout).setVisibility(View.VISIBLE);

                (callback.parent.holder.lengthView).setText(AppUtils.formatAudioLength(callback.parent.holder.adapter.activity, msg.getDuration()));

                // The audio path comes from the message matching the row's number, while the
                // duration comes from the first message; findMessage must return a match, as its
                // result is used directly.
                VoicemailMessage updatedMessage = result.findMessage(callback.parent.message.getNumber());
                callback.parent.holder.setupPlayback(updatedMessage.getAudioPath(), msg.getDuration());
            }
            else
            {
                callback.parent.holder.audioDetails.setVisibility(View.GONE);
                callback.parent.holder.noMessagesView.setVisibility(View.VISIBLE);
            }

            if (msg != null)
                callback.parent.message.setDuration(msg.getDuration());
            // Status becomes SEEN and the unseen count is lowered whichever branch ran above.
            callback.parent.message.setStatus(MessageStatus.SEEN);

            callback.parent.holder.adapter.fragment.decrementUnseen();
            callback.parent.holder.adapter.fragment.refreshList();

            Date endTime = new Date();

            // Refresh when the last update is at least five minutes old
            long elapsedTime = endTime.getTime() - callback.parent.holder.adapter.fragment.getLastUpdate().getTime();
            // 300000 ms is five minutes: a last update 240000 ms ago skips the refresh, one 300000
            // ms ago triggers it.
            if (elapsedTime >= 5 * 60 * 1000)
                callback.parent.holder.adapter.fragment.onRefresh();
        }

        ShowMessageRunnable(SegreteriaResultCallback callback, VoicemailBox result)
        {
            this.callback = callback;
            this.result = result;
        }
    }
