/*
 * Retry button of the wrong-PIN dialog: it closes the adapter's stored dialog when set, then opens
 * the fragment's PIN setup, without calling resetData on EmboxManager.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class WrongPinRetryListener implements View.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(View v)
        {
            if (callback.parent.holder.adapter.dialog != null)
                callback.parent.holder.adapter.dialog.dismiss();
            callback.parent.holder.adapter.fragment.openPinSetup();
        }

        WrongPinRetryListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
