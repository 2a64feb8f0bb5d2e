/*
 * Retry button of the generic-error dialog shown for an AVAILABLE box: it closes the adapter's
 * stored dialog when one is set, calls resetData on EmboxManager, then opens PIN configuration.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class RetryConnectionListener implements View.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(View v)
        {
            if (callback.parent.holder.adapter.dialog != null)
                callback.parent.holder.adapter.dialog.dismiss();
            EmboxManager.getInstance().resetData();
            callback.parent.holder.adapter.openPinConfiguration();
        }

        RetryConnectionListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
