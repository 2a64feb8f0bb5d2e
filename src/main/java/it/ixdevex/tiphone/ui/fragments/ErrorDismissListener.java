/*
 * Dialog button listener for PinSettingsCallback that, whichever button index is pressed, calls
 * goToConfigurePin on the callback's fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {
    final PinSettingsCallback callback;

    ErrorDismissListener(PinSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.fragment.goToConfigurePin();
    }
}
