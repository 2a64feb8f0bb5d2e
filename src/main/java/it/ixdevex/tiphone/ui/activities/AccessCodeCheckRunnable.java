package it.ixdevex.tiphone.ui.activities;

/**
 * Runs after the typing animation of the received code: starts the association with it, flagged
 * as automatic, then clears busy.
 */
class AccessCodeCheckRunnable implements Runnable {
    final LoginStatusReceiver host;
    final String passCode;

    AccessCodeCheckRunnable(LoginStatusReceiver host, String passCode) {
        this.host = host;
        this.passCode = passCode;
    }

    @Override
    public void run() {
        host.owner.startAssociation(this.passCode, true);
        host.owner.busy = false;
    }
}
