/*
 * Dismiss button of the user-not-found dialog: whichever button fired, it calls resetData on
 * EmboxManager and then opens PIN configuration through the row's adapter.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class UserNotFoundCloseListener implements DialogInterface.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            EmboxManager.getInstance().resetData();
            callback.parent.holder.adapter.openPinConfiguration();
        }

        UserNotFoundCloseListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
