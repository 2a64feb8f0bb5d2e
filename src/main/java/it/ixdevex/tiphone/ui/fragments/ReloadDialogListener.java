/*
 * Dialog-button counterpart of the reload handlers: calls resetPinAndGoToMain without touching the
 * fragment's alertDialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ReloadDialogListener implements DialogInterface.OnClickListener {
    final PinSettingsCallback callback;

    ReloadDialogListener(PinSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.fragment.resetPinAndGoToMain();
    }
}
