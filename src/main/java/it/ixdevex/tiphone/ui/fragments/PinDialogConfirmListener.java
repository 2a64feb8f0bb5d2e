/*
 * Dialog button listener that, for any button index, calls goToConfiguraPin on the fragment
 * reached through PinRequestCallback.owner and changes nothing else.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinDialogConfirmListener implements DialogInterface.OnClickListener {
    final PinRequestCallback callback;

    PinDialogConfirmListener(PinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.owner.fragment.goToConfiguraPin();
    }
}
