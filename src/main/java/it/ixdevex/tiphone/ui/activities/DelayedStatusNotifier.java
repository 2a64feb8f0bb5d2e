/*
 * Forwards an admin-create result to admin.handler no sooner than 2000 ms after admin.startTime.
 * arg1 is set to 1 and arg2 to the notification's result code.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Message;

import it.ixdevex.tiphone.data.StatusChangeNotification;

class DelayedStatusNotifier implements Runnable {
    final AdminCreateStatusReceiver host;
    final StatusChangeNotification notification;

    DelayedStatusNotifier(AdminCreateStatusReceiver host, StatusChangeNotification notification) {
        this.host = host;
        this.notification = notification;
    }

    @Override
    public void run() {
        // This sleeps on whatever thread runs the Runnable. Example: 500 ms elapsed gives a 1500
        // ms sleep, while 2500 ms elapsed sends at once.
        long diff = System.currentTimeMillis() - host.admin.startTime;
        long waitFor = (2000 - diff);

        if (diff < 2000) {
            try {
                Thread.sleep(waitFor);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the message is still sent right after.
                org.fenvavia.ngn.utils.NgnLogger.logException(ViewAdminCreate.logTag, e);
            }
        }

        Message msg = host.admin.handler.obtainMessage();
        msg.arg1 = 1;
        msg.arg2 = this.notification.getResultCode();
        host.admin.handler.sendMessage(msg);
    }
}
