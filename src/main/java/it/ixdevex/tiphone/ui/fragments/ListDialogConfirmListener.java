/*
 * Dialog button listener for MessageListCallback that clears EmboxManager data and then calls
 * goHome on the message-list fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class ListDialogConfirmListener implements DialogInterface.OnClickListener {
    final MessageListCallback callback;

    ListDialogConfirmListener(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The data is reset first, so it is already cleared when goHome runs.
        EmboxManager.getInstance().resetData();
        this.callback.fragment.goHome();
    }
}
