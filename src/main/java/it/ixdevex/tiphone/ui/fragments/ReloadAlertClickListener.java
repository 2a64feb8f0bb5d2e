/*
 * View-button handler for the PIN settings error alert: dismisses the fragment's alertDialog when
 * one is set, then calls resetPinAndGoToMain.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ReloadAlertClickListener implements View.OnClickListener {
    final PinSettingsCallback callback;

    ReloadAlertClickListener(PinSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.callback.fragment.alertDialog != null) {
            this.callback.fragment.alertDialog.dismiss();
        }
        this.callback.fragment.resetPinAndGoToMain();
    }
}
