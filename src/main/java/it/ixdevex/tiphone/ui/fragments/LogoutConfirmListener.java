/*
 * Dialog button handler that clears EmboxManager's stored data and then sends
 * MessagesLoadCallback's fragment home.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final MessagesLoadCallback owner;

    LogoutConfirmListener(MessagesLoadCallback pinFragmentHolder) {
        this.owner = pinFragmentHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Data is reset first, so it is already cleared when goHome runs.
        EmboxManager.getInstance().resetData();
        this.owner.fragment.goHome();
    }
}
