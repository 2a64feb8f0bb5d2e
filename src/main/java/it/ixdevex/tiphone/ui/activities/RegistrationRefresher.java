package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.TabBroadcaster;

final class RegistrationRefresher implements Runnable {
    @Override public void run() {
        MainActivity.showExpiredDialog();
        // Tab 0's badge is updated only while TabBroadcaster reports the tabs visible. The expired
        // dialog is shown regardless.
        if (TabBroadcaster.isVisible()) TabBroadcaster.getInstance().broadcastTab(0, MainActivity.badgeNumber, false);
    }
}
