/*
 * Updates a voicemail row once its message has been seen: it hides the audio details, sets the
 * name back to normal weight and hides the seen icon. It then lowers the fragment's unseen count
 * and refreshes the list, and reloads fully only when the data is stale.
 */
package it.ixdevex.tiphone.adapters;

import android.graphics.Typeface;
import android.view.View;

import java.util.Date;

class ResetViewsRunnable
        implements Runnable {
    final VoicemailResultCallback callback;

    ResetViewsRunnable(VoicemailResultCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        callback.parent.holder.audioDetails.setVisibility(View.GONE);

        callback.parent.holder.contactName.setTypeface(null, Typeface.NORMAL);
        callback.parent.holder.seenIcon.setVisibility(View.INVISIBLE);

        callback.parent.holder.adapter.fragment.decrementUnseen();
        callback.parent.holder.adapter.fragment.refreshList();

        // Reload when the last update is at least five minutes old
        if (new Date().getTime() - callback.parent.holder.adapter.fragment.getLastUpdate().getTime() >= 300000) {
            callback.parent.holder.adapter.fragment.onRefresh();
        }
    }
}
