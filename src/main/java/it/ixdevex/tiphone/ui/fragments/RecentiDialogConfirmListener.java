/*
 * Dialog button listener that, for any button index, clears EmboxManager data and calls
 * goToAccediSegreteria on the fragment reached via ActivationCompletionCallback.host. It does the
 * same as RecentiActionClickListener except for the dismiss.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class RecentiDialogConfirmListener implements DialogInterface.OnClickListener {
    final ActivationCompletionCallback callback;

    RecentiDialogConfirmListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
