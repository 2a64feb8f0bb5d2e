/*
 * Dialog button handler that opens the local PIN setup screen through the activation callback's
 * host, ignoring which button fired.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinLocaleDialogListener implements DialogInterface.OnClickListener {
    final VoicemailActivationCallback owner;

    PinLocaleDialogListener(VoicemailActivationCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.host.openPinLocaleActivity();
    }
}
