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
        callback.parent.holder.warningView.setVisibility(View.GONE);

        callback.parent.holder.titleText.setTypeface(null, Typeface.NORMAL);
        // INVISIBLE, unlike GONE, keeps the info view's layout space.
        callback.parent.holder.infoView.setVisibility(View.INVISIBLE);

        callback.parent.holder.adapter.fragment.resetState();
        // Both fragment calls run before the age check, whether or not a reload follows.
        callback.parent.holder.adapter.fragment.updateTimestamp();

        // Reload when the last update is at least five minutes old
        if (new Date().getTime() - callback.parent.holder.adapter.fragment.getLastUpdate().getTime() >= 300000) {
            callback.parent.holder.adapter.fragment.reload();
        }
    }
}
