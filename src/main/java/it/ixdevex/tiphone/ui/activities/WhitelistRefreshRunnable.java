/*
 * Runnable that reloads WhitelistActivity's filters on whatever thread runs it.
 */
package it.ixdevex.tiphone.ui.activities;

class WhitelistRefreshRunnable implements Runnable {
    final WhitelistActivity activity;

    WhitelistRefreshRunnable(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFilters();
    }
}
