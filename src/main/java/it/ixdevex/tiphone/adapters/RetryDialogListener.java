/*
 * Dialog button handler for retrying: it asks the voicemail fragment to refresh and ignores which
 * button was pressed.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class RetryDialogListener
        implements DialogInterface.OnClickListener {
    final VoicemailResultCallback callback;

    RetryDialogListener(VoicemailResultCallback cb) {
        callback = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.parent.holder.adapter.fragment.onRefresh();
    }
}
