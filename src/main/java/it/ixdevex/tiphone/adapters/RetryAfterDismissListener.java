/*
 * Retry button of the IP2CLI_FAILED dialog: it closes the dialog that ShowErrorDialogRunnable
 * stored on the adapter, if any, calls resetData on EmboxManager and opens PIN configuration.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class RetryAfterDismissListener implements View.OnClickListener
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

        RetryAfterDismissListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
