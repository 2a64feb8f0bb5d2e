package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.adapters.SegreteriaMessageAdapter.ListaMessaggiDeleteMode;

/**
 * Confirm handler of the delete dialog. It refreshes the list, reapplies messages in BOTH delete
 * mode, then calls dismiss() on deleteDialog.
 */
class DeleteMessagesListener implements View.OnClickListener {
    final MessagesLoadCallback holder;

    DeleteMessagesListener(MessagesLoadCallback messagesLoadCallback) {
        this.holder = messagesLoadCallback;
    }

    @Override
    public void onClick(View v) {
        this.holder.fragment.refreshList();
        this.holder.fragment.updateMessagesList(this.holder.fragment.messages, ListaMessaggiDeleteMode.BOTH);
        this.holder.fragment.deleteDialog.dismiss();
    }
}
