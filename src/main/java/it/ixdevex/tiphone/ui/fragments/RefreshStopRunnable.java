/*
 * Runnable that stops the spinner on the swipeRefresh of MessagesLoadCallback's fragment and
 * re-enables it so another pull can start.
 */
package it.ixdevex.tiphone.ui.fragments;

class RefreshStopRunnable implements Runnable {
    final MessagesLoadCallback owner;

    RefreshStopRunnable(MessagesLoadCallback pinFragmentHolder) {
        this.owner = pinFragmentHolder;
    }

    @Override
    public void run() {
        owner.fragment.swipeRefresh.setRefreshing(false);
        owner.fragment.swipeRefresh.setEnabled(true);
    }
}
