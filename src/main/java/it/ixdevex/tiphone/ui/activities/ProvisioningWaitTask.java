/*
 * Waits up to one second on ViewAccesso's resumeLatch, then posts ProvisioningTask to the UI
 * thread.
 */
package it.ixdevex.tiphone.ui.activities;

import java.util.concurrent.TimeUnit;

import org.fenvavia.ngn.utils.NgnLogger;

class ProvisioningWaitTask implements Runnable {
    final ViewAccesso activity;

    ProvisioningWaitTask(ViewAccesso viewAccesso) {
        this.activity = viewAccesso;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The await result is ignored, so a timeout or an interrupt still goes on to the
            // permission check.
            this.activity.resumeLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            NgnLogger.logException(ViewAccesso.TAG, e);
        }
        this.activity.runOnUiThread(new ProvisioningTask(this));
    }
}
