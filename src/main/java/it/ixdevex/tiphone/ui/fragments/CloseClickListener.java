package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Close button for the activation dialog. It calls dismiss() on dialog only if set, resets Embox data,
 * and refreshes.
 */
class CloseClickListener implements View.OnClickListener {
    final VoicemailActivationCallback activationCallback;

    CloseClickListener(VoicemailActivationCallback voicemailActivationCallback) {
        this.activationCallback = voicemailActivationCallback;
    }

    @Override
    public void onClick(View v) {
        if (this.activationCallback.host.dialog != null) {
            this.activationCallback.host.dialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.activationCallback.host.refreshState();
    }
}
