/*
 * Retry button of the user-not-found dialog: it closes the adapter's stored dialog when set, calls
 * resetData on EmboxManager, then opens PIN configuration, so both buttons of that dialog end on
 * the same screen.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class UserNotFoundRetryListener implements View.OnClickListener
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

        UserNotFoundRetryListener(SegreteriaResultCallback callback)
        {
            this.callback = callback;
        }
    }
