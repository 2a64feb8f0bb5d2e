package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.adapters.SegreteriaMessageAdapter;

class DeleteEccClickListener implements View.OnClickListener {
    final MessagesLoadCallback fragment;

    DeleteEccClickListener(MessagesLoadCallback messagesLoadCallback) {
        this.fragment = messagesLoadCallback;
    }

    /**
     * refreshList runs before the fragment's messages are read and passed on with the ECC delete
     * mode. dismiss() on deleteDialog follows.
     */
    @Override
    public void onClick(View view) {
        this.fragment.fragment.refreshList();
        SegreteriaListaMessaggiFragment messagesLoadCallback = this.fragment.fragment;
        messagesLoadCallback.updateMessagesList(messagesLoadCallback.messages, SegreteriaMessageAdapter.ListaMessaggiDeleteMode.ECC);
        this.fragment.fragment.deleteDialog.dismiss();
    }
}
