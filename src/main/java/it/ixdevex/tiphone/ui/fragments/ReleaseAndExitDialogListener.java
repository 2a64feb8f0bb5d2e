/*
 * Dialog-button handler for the activation-completion alert: clears EmboxManager data, then calls
 * goToAccediSegreteria on the host fragment, leaving the fragment's dialog field as it is.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class ReleaseAndExitDialogListener implements DialogInterface.OnClickListener {
    final ActivationCompletionCallback callback;

    ReleaseAndExitDialogListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
