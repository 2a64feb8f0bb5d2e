/*
 * Ends a message-list refresh: stops the swipe spinner, re-enables pulling and calls
 * updateLastUpdate. If the fragment is in edit mode, it also shows the filter menu again and turns
 * edit mode off.
 */
package it.ixdevex.tiphone.ui.fragments;

class MessageListRefreshRunnable implements Runnable {
    final MessagesLoadCallback fragment;

    MessageListRefreshRunnable(MessagesLoadCallback messagesLoadCallback) {
        this.fragment = messagesLoadCallback;
    }

    @Override
    public void run() {
        this.fragment.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.fragment.swipeRefresh.setEnabled(true);
        this.fragment.fragment.updateLastUpdate();
        if (this.fragment.fragment.isEditMode()) {
            this.fragment.fragment.showFilterMenu();
            this.fragment.fragment.setEditMode(false);
        }
    }
}
