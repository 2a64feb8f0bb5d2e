/*
 * Button handler for PinRequestCallback dialogs that closes the fragment's confirm dialog when one
 * is set, then calls goToConfiguraPin.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinRetryClickListener implements View.OnClickListener {
    PinRetryClickListener(final PinRequestCallback callback) {
        this.callback = callback;
    }

    public void onClick(final View v) {
        if (this.callback.owner.fragment.confirmDialog != null) {

            this.callback.owner.fragment.confirmDialog.dismiss();
        }

        this.callback.owner.fragment.goToConfiguraPin();
    }

    final PinRequestCallback callback;
}
