/*
 * Dialog button handler used with PinSettingsCallback that sends its fragment to goToConfigurePin,
 * ignoring which button was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(final PinSettingsCallback callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.callback.fragment.goToConfigurePin();
    }

    final PinSettingsCallback callback;
}
