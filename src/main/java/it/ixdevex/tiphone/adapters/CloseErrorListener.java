/*
 * Dialog button handler paired with the generic-error dialog shown when the voicemail box is only
 * AVAILABLE: ignoring which button fired, it calls resetData on the EmboxManager singleton, then
 * opens PIN configuration through the adapter.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class CloseErrorListener implements DialogInterface.OnClickListener
    {
        final SegreteriaResultCallback callback;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            EmboxManager.getInstance().resetData();
            callback.parent.holder.adapter.openPinConfiguration();
        }

        CloseErrorListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
