/*
 * Waits one second, then requests the account associations for the admin's lineNumber and password
 * from AccountAdminManager. The returned request id goes into admin.lastAttempt.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.AccountAdminManager;

import org.fenvavia.ngn.utils.NgnLogger;

class ViewAdminDelayedFetchRunnable implements Runnable {

    AdminLoginClickListener owner;

    ViewAdminDelayedFetchRunnable(AdminLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Sleeping blocks the calling thread, so this is meant to run off the main thread; an
            // interrupt is only logged and the fetch still happens.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            NgnLogger.logException(ViewAdmin.TAG, e);
        }
        // ViewAdminLoginReceiver compares incoming replies against this value.
        owner.admin.lastAttempt = AccountAdminManager.getInstance().getAssociations(owner.admin.lineNumber, owner.admin.password);
    }
}
