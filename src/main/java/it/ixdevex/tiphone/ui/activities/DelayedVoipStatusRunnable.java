/*
 * Delivers a VoIP-line result to ViewAccesso's handler as arg1 1 plus the result code, no sooner
 * than 2 seconds after verificationStartTime.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Message;

import it.ixdevex.tiphone.data.StatusChangeNotification;

class DelayedVoipStatusRunnable implements Runnable {
    final StatusChangeReceiver2 receiver;
    final StatusChangeNotification notification;

    DelayedVoipStatusRunnable(final StatusChangeReceiver2 statusChangeReceiver2, final StatusChangeNotification notification) {
        this.receiver = statusChangeReceiver2;
        this.notification = notification;
    }

    @Override
    public void run() {
        final long n = System.currentTimeMillis() - this.receiver.activity.verificationStartTime;
        // Pads the wait up to 2000 ms. Example: 500 ms elapsed gives a 1500 ms sleep; 2000 ms or
        // more posts at once. This runs on a worker thread, so the sleep does not hold the UI.
        if (n < 2000L) {
            try {
                Thread.sleep(2000L - n);
            } catch (InterruptedException ex) {
                org.fenvavia.ngn.utils.NgnLogger.logException(ViewAccesso.TAG4, ex);
            }
        }
        final Message obtainMessage = this.receiver.activity.handler.obtainMessage();
        obtainMessage.arg1 = 1;
        obtainMessage.arg2 = this.notification.getResultCode();
        this.receiver.activity.handler.sendMessage(obtainMessage);
    }
}
