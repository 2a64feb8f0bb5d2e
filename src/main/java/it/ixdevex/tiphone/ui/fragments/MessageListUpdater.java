/*
 * Rebuilds the voicemail list on SegreteriaListaMessaggiFragment. It creates a new
 * SegreteriaMessageAdapter for the given messages and delete mode, stores it in the fragment's
 * presenter, installs it on messagesView, and then shows either the list or the empty-state image.
 * Because it touches views, it has to run on the main thread.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.SegreteriaMessageAdapter;

import java.util.List;

class MessageListUpdater implements Runnable {
    final SegreteriaListaMessaggiFragment fragment;
    /**
     * Raw List passed straight to the adapter; its size is read when run executes, not at
     * construction.
     */
    final List messagesList;
    final SegreteriaMessageAdapter.ListaMessaggiDeleteMode type;

    MessageListUpdater(SegreteriaListaMessaggiFragment fragment, List messagesList, SegreteriaMessageAdapter.ListaMessaggiDeleteMode type) {
        this.fragment = fragment;
        this.messagesList = messagesList;
        this.type = type;
    }

    @Override
    public void run() {
        // The delete flag comes from whether this many items overflow the list height, as judged
        // by exceedsListHeight.
        boolean itCanDelete = this.fragment.exceedsListHeight(this.messagesList.size());
        this.fragment.presenter = new SegreteriaMessageAdapter(this.messagesList, this.fragment, this.type, itCanDelete);
        this.fragment.messagesView.setAdapter(this.fragment.presenter);
        // Visibility follows the adapter's messages; an empty list hides the recycler container
        // and shows the no-messages background.
        if (this.fragment.presenter.getMessages().size() > 0) {
            this.fragment.rootView.findViewById(R.id.ll_recycler_view).setVisibility(View.VISIBLE);
            this.fragment.rootView.findViewById(R.id.iv_bg_segreteria_no_messaggi).setVisibility(View.GONE);
        } else {
            this.fragment.rootView.findViewById(R.id.ll_recycler_view).setVisibility(View.GONE);
            this.fragment.rootView.findViewById(R.id.iv_bg_segreteria_no_messaggi).setVisibility(View.VISIBLE);
        }
    }
}
