package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ConfigurePinDialogListener implements DialogInterface.OnClickListener {
    final FrequenzaDialogHolder owner;

    ConfigurePinDialogListener(FrequenzaDialogHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog-button form of opening PIN configuration. The dialog and the button index are
        // ignored.
        owner.callback.fragment.openConfigurePinActivity();
    }
}
