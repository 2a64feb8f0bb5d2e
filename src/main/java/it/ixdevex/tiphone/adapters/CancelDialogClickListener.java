/*
 * Voicemail dialog button handler that clears the stored EmboxManager data and then sends the user
 * back to the PIN configuration screen.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class CancelDialogClickListener
        implements DialogInterface.OnClickListener {
    final VoicemailResultCallback callback;

    CancelDialogClickListener(VoicemailResultCallback cb) {
        callback = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reset runs first, so the PIN screen opens only after the stored data is cleared.
        EmboxManager.getInstance().resetData();
        callback.parent.holder.adapter.openPinConfiguration();
    }
}
