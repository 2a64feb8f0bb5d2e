/*
 * Button handler for VoicemailActivationCallback's weak-PIN-used dialog that dismisses the host's
 * dialog when one is set, then calls openConfigurePinActivity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class WeakPinUsedClickListener implements View.OnClickListener {
    WeakPinUsedClickListener(final VoicemailActivationCallback callback) {
        this.callback = callback;
    }

    public void onClick(final View v) {
        if (this.callback.host.dialog != null) {
            this.callback.host.dialog.dismiss();
        }
        this.callback.host.openConfigurePinActivity();
    }

    final VoicemailActivationCallback callback;
}
