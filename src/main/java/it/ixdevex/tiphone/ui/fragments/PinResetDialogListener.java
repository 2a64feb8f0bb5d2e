/*
 * Dialog button handler that, ignoring which button was pressed, clears the EmboxManager data and
 * then calls goHome on the callback's fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinResetDialogListener implements DialogInterface.OnClickListener {
    final MessagesLoadCallback host;

    PinResetDialogListener(MessagesLoadCallback owner) {
        this.host = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        host.fragment.goHome();
    }
}
