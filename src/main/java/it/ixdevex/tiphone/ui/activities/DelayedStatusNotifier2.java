/*
 * Posts a status result to ViewAdminMobile's handler no sooner than 2000 ms after the activity's
 * lastTime, sleeping on its own thread to make up any gap.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Message;

import it.ixdevex.tiphone.data.StatusChangeNotification;

class DelayedStatusNotifier2 implements Runnable {

    final StatusChangeNotification notification;
    final AdminBroadcastReceiver receiver;

    DelayedStatusNotifier2(AdminBroadcastReceiver receiver, StatusChangeNotification notification) {
        this.receiver = receiver;
        this.notification = notification;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - receiver.activity.lastTime;
        // Example: if lastTime was 500 ms ago the thread sleeps 1500 ms; at 2000 ms or more it
        // sends at once.
        if(diff < 2000) {
            try {
                Thread.sleep(2000L - diff);
            } catch (InterruptedException e) {
                org.fenvavia.ngn.utils.NgnLogger.logException(ViewAdminMobile.TAG, e);
            }
        }
        Message message = receiver.activity.handler.obtainMessage();
        // The handler receives arg1 = 1 and, in arg2, the notification's result code.
        message.arg1 = 1;
        message.arg2 = notification.getResultCode();
        receiver.activity.handler.sendMessage(message);
    }
}
