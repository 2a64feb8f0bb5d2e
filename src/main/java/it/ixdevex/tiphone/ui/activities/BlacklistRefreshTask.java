/*
 * Builds BlacklistActivity's filter text and then loads its filters, in that order, on whichever
 * thread runs it.
 */
package it.ixdevex.tiphone.ui.activities;

class BlacklistRefreshTask implements Runnable {
    final BlacklistActivity activity;

    BlacklistRefreshTask(BlacklistActivity blacklistActivity) {
        this.activity = blacklistActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.buildFilterText();
        this.activity.loadFilters();
    }
}
