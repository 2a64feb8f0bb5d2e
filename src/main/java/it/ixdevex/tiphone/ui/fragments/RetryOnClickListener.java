/*
 * Button handler for PinSettingsCallback dialogs that dismisses the alert dialog when one is set,
 * then calls goToConfigurePin.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class RetryOnClickListener implements View.OnClickListener {
    RetryOnClickListener(final PinSettingsCallback callback) {
        this.callback = callback;
    }

    public void onClick(final View v) {
        if (this.callback.fragment.alertDialog != null) {
            this.callback.fragment.alertDialog.dismiss();
        }
        this.callback.fragment.goToConfigurePin();
    }

    final PinSettingsCallback callback;
}
