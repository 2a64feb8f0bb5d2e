package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.TabBroadcaster;

final class RegistrationRefresher implements Runnable {
    @Override public void run() {
        MainActivity.updateBadgeNumber();
        // Tab 0's badge is updated only while TabBroadcaster reports the tabs visible. The badge
        // number is recounted regardless.
        if (TabBroadcaster.isVisible()) TabBroadcaster.getInstance().broadcastTab(0, MainActivity.badgeNumber, false);
    }
}
