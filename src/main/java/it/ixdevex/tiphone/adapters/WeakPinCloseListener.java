/*
 * Dismiss button of the weak-PIN-used dialog: it opens PIN configuration through the adapter
 * without calling resetData on EmboxManager.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class WeakPinCloseListener implements DialogInterface.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            callback.parent.holder.adapter.openPinConfiguration();
        }

        WeakPinCloseListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
