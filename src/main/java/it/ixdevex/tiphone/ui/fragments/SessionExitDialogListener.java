/*
 * Dialog-button handler matching ExitDialogListener: clears EmboxManager data, then calls
 * goToAccediSegreteria on the host fragment without dismissing its dialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class SessionExitDialogListener implements DialogInterface.OnClickListener {
    final ActivationCompletionCallback callback;

    SessionExitDialogListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
