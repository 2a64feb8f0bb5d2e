/*
 * Click handler for the blacklist info dialog that dismisses the adapter's stored dialog, which it
 * reaches through the runnable that showed it.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class DismissClickListener
        implements View.OnClickListener {
    final ShowBlacklistInfoRunnable runnable;

    DismissClickListener(ShowBlacklistInfoRunnable r) {
        runnable = r;
    }

    @Override
    public void onClick(View v) {
        if (runnable.listener.adapter.dialog != null)
            runnable.listener.adapter.dialog.dismiss();
    }
}
