/*
 * Handles a click on a message's action in the delete dialog. It passes the bound VoicemailBox to
 * the fragment's enterEmptyListMode, then dismisses the fragment's delete dialog.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.model.VoicemailBox;

class MessageActionClickListener implements View.OnClickListener {
    final MessagesLoadCallback fragment;
    final VoicemailBox message;

    MessageActionClickListener(final MessagesLoadCallback messagesLoadCallback,
                               final VoicemailBox voicemailBox) {
        this.fragment = messagesLoadCallback;
        this.message = voicemailBox;
    }

    @Override
    public void onClick(View v) {
        fragment.fragment.enterEmptyListMode(message);
        fragment.fragment.deleteDialog.dismiss();
    }
}
