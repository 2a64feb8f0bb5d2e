/*
 * Dialog button handler for the message-not-found error: whichever button fires it, it asks the
 * list fragment to refresh, reaching it through the callback's download listener, holder and
 * adapter.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class CancelMessageListener implements DialogInterface.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            callback.parent.holder.adapter.fragment.onRefresh();
        }

        CancelMessageListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
