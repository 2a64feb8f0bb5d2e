/*
 * Dialog button handler that does nothing on purpose; the blacklist info dialog gets it as its
 * option listener, and the stored runnable is not read here.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class NoOpDialogListener
        implements DialogInterface.OnClickListener {
    final ShowBlacklistInfoRunnable runnable;

    NoOpDialogListener(ShowBlacklistInfoRunnable r) {
        runnable = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /* do nothing */
    }
}
