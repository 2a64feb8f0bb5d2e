package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class DismissClickListener2
        implements DialogInterface.OnClickListener {
    final PinSettingsCallback host;

    DismissClickListener2(PinSettingsCallback host) {
        this.host = host;
    }

    /**
     * Every dialog button, whatever which is, resets the PIN and returns to the main screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.host.fragment.resetPinAndGoToMain();
    }
}
