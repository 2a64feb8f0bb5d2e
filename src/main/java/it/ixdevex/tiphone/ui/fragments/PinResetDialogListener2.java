/*
 * Dialog button handler that opens PIN setup on the callback's fragment for any button, without
 * clearing any stored data first.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinResetDialogListener2 implements DialogInterface.OnClickListener {
    final MessagesLoadCallback host;

    PinResetDialogListener2(MessagesLoadCallback owner) {
        this.host = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.fragment.openPinSetup();
    }
}
