/*
 * Undoes the download-in-progress look of a row by hiding its progress layout and showing the
 * download button again; SegreteriaResultCallback posts it to the fragment's handler from onError.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class HideProgressRunnable implements Runnable
    {
        final SegreteriaResultCallback callback;

        @Override
        public void run()
        {
            (callback.parent.holder.downloadProgressLayout).setVisibility(View.GONE);
            (callback.parent.holder.downloadButton).setVisibility(View.VISIBLE);
        }

        HideProgressRunnable(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
