/*
 * Dialog-button handler for the activation-completion alert: clears EmboxManager data, then calls
 * goToAccediSegreteria on the host fragment; unlike the view-button handlers it never dismisses
 * the fragment's dialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ActivationCompletionCallback callback;

    ExitDialogListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
