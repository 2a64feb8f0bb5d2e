package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ResetPinClickListener implements View.OnClickListener {
    final PinSettingsCallback owner;

    ResetPinClickListener(PinSettingsCallback pinSettingsCallback) {
        this.owner = pinSettingsCallback;
    }

    @Override
    public void onClick(View v) {
        // When alertDialog is null the dismiss() call is skipped, but navigation still happens.
        if (owner.fragment.alertDialog != null) {
            owner.fragment.alertDialog.dismiss();
        }
        owner.fragment.goToConfigurePin();
    }
}
