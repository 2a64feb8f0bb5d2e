/*
 * Same behaviour as ReloadAlertClickListener: dismisses alertDialog when one is stored, then calls
 * resetPinAndGoToMain on the PIN settings fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final PinSettingsCallback callback;

    ReloadClickListener(PinSettingsCallback callback) {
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
