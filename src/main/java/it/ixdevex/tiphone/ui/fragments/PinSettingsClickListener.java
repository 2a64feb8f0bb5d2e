/*
 * Button handler for PinRequestCallback dialogs that closes the confirm dialog when one is set,
 * then calls goToAccediSegreteria with false.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinSettingsClickListener implements View.OnClickListener {
    PinSettingsClickListener(final PinRequestCallback callback) {
        this.callback = callback;
    }

    public void onClick(final View v) {
        if (this.callback.owner.fragment.confirmDialog != null) {
            this.callback.owner.fragment.confirmDialog.dismiss();
        }
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }

    final PinRequestCallback callback;
}
