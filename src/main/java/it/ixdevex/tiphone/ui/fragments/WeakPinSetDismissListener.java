/*
 * Dialog button handler for ActivationCompletionCallback's weak-PIN-set dialog that returns the
 * fragment to goToAccediSegreteria without clearing EmboxManager data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class WeakPinSetDismissListener implements DialogInterface.OnClickListener {
    WeakPinSetDismissListener(final ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.host.fragment.goToAccediSegreteria();
    }

    final ActivationCompletionCallback callback;
}
