package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

/**
 * Dialog-button counterpart of AlertCloseClickListener. It calls getFragmentManager().popBackStack() with no adl handling.
 */
class AlertCloseDialogListener implements DialogInterface.OnClickListener {
    final PinSettingsCallback callback;

    AlertCloseDialogListener(PinSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.fragment.getFragmentManager().popBackStack();
    }
}
