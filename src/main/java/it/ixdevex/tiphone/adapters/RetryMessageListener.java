/*
 * Retry button of the message-not-found dialog: it closes the adapter's stored dialog if one is
 * set and asks the fragment to refresh, without calling resetData on EmboxManager.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class RetryMessageListener implements View.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(View v)
        {
            if (callback.parent.holder.adapter.dialog != null)
                callback.parent.holder.adapter.dialog.dismiss();
            callback.parent.holder.adapter.fragment.onRefresh();
        }

        RetryMessageListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
