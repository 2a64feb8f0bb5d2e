/*
 * Dialog button handler that opens the PIN configuration screen through the activation callback's
 * host, whatever button index is passed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ConfigurePinDialogListener implements DialogInterface.OnClickListener {
    final VoicemailActivationCallback owner;

    ConfigurePinDialogListener(VoicemailActivationCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.host.openConfigurePinActivity();
    }
}
