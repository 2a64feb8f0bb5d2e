/*
 * Runnable that switches a voicemail row from the download progress layout back to the visible
 * download button.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class ToggleVisibilityRunnable
        implements Runnable {
    final VoicemailResultCallback callback;

    ToggleVisibilityRunnable(VoicemailResultCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        callback.parent.holder.downloadProgressLayout.setVisibility(View.GONE);
        callback.parent.holder.downloadButton.setVisibility(View.VISIBLE);
    }
}
