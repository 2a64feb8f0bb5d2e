package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

/**
 * which is ignored, so any button opens PIN setup without clearing data.
 */
class PinResetDialogListener2 implements DialogInterface.OnClickListener {
    final PinFragmentHolder host;

    PinResetDialogListener2(PinFragmentHolder owner) {
        this.host = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.fragment.openPinSetup();
    }
}
