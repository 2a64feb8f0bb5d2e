/*
 * Dialog button handler for VoicemailActivationCallback's wrong-PIN dialog that calls the host
 * fragment's openPinLocaleActivity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinDismissListener implements DialogInterface.OnClickListener {
    PinDismissListener(final VoicemailActivationCallback callback) {
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.host.openPinLocaleActivity();
    }

    final VoicemailActivationCallback callback;
}
