package it.ixdevex.tiphone.ui.activities;

/**
 * Posted by WhitelistLoader through runOnUiThread after activity.filters has been rebuilt.
 */
class WhitelistResetRunnable implements Runnable {

    final WhitelistLoader loader;

    WhitelistResetRunnable(WhitelistLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Updating the UI must be done on the UI thread
        loader.activity.refreshList();
        loader.activity.setMenuState(WhitelistActivity.MenuStates.NONE);

    }
}
