/*
 * Posted to the UI thread by DelayedUiRunnable, it runs validateInput on the ViewAccessoDevice
 * reached through that task.
 */
package it.ixdevex.tiphone.ui.activities;

class UiRunnable implements Runnable {

    final DelayedUiRunnable task;

    UiRunnable(DelayedUiRunnable delayedUiRunnable) {
        task = delayedUiRunnable;
    }

    @Override
    public void run() {
        task.device.validateInput();
    }
}
