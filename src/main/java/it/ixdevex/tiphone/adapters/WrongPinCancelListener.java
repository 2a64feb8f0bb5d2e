/*
 * Dismiss button of the wrong-PIN dialog: it sends the user to the fragment's PIN setup rather
 * than the adapter's PIN configuration, without calling resetData.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class WrongPinCancelListener implements DialogInterface.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            callback.parent.holder.adapter.fragment.openPinSetup();
        }

        WrongPinCancelListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
