/*
 * Dialog-button handler for the activation alert: clears EmboxManager data and then calls
 * refreshState on the host, without touching the host's dialog field as CloseClickListener does.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final VoicemailActivationCallback activationCallback;

    CloseDialogListener(VoicemailActivationCallback voicemailActivationCallback) {
        this.activationCallback = voicemailActivationCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.activationCallback.host.refreshState();
    }
}
