package it.ixdevex.tiphone.ui.fragments;

class RefreshStopRunnable implements Runnable {
    final PinFragmentHolder owner;

    RefreshStopRunnable(PinFragmentHolder pinFragmentHolder) {
        this.owner = pinFragmentHolder;
    }

    @Override
    public void run() {
        // Stops the spinner first, then re-enables the layout so another pull-to-refresh can
        // start.
        owner.fragment.swipeRefreshLayout.setRefreshing(false);
        owner.fragment.swipeRefreshLayout.setEnabled(true);
    }
}
