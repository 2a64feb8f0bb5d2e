/*
 * Retry button of the weak-PIN-used dialog: it closes the adapter's stored dialog if one is set
 * and opens PIN configuration, without calling resetData on EmboxManager.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class WeakPinRetryListener implements View.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(View v)
        {
            if (callback.parent.holder.adapter.dialog != null)
                callback.parent.holder.adapter.dialog.dismiss();
            callback.parent.holder.adapter.openPinConfiguration();
        }

        WeakPinRetryListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
