/*
 * Blocks its thread on ViewAccessoDevice's permission latch for at most one second, then posts
 * input validation to the UI thread through UiRunnable.
 */
package it.ixdevex.tiphone.ui.activities;

import java.util.concurrent.TimeUnit;

import org.fenvavia.ngn.utils.NgnLogger;

class DelayedUiRunnable implements Runnable {

    final ViewAccessoDevice device;

    DelayedUiRunnable(ViewAccessoDevice viewAccessoDevice) {
        device = viewAccessoDevice;
    }

    @Override
    public void run() {
        try {
            // The await result is ignored, so a timeout or an interrupt still leads to validation
            // being posted.
            device.permissionLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            NgnLogger.logException(ViewAccessoDevice.TAG, e);
        }
        device.runOnUiThread(new UiRunnable(this));
    }
}
