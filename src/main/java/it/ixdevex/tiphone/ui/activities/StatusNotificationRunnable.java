/*
 * Delayed follow-up to a status change for the admin screen held by an AdminBroadcastReceiver. It
 * waits two seconds, then acts only if that activity's progressDialog exists but is not showing.
 * If the VoIP-line request then returns nonzero, it records the time in lastTime and posts a
 * message to the activity's handler with arg1 0 and arg2 the notification's result code.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Message;

import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.AccountManager2;

class StatusNotificationRunnable implements Runnable {
    final AdminBroadcastReceiver receiver;
    final StatusChangeNotification notification;

    StatusNotificationRunnable(AdminBroadcastReceiver broadcastReceiver, StatusChangeNotification notification) {
        this.receiver = broadcastReceiver;
        this.notification = notification;
    }

    @Override
    public void run() {
        try {
            // The sleep blocks whichever thread runs this; an interrupt only shortens the wait and
            // is logged.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(ViewAdminMobile.TAG, e);
        }

        if (receiver.activity.progressDialog != null && !receiver.activity.progressDialog.isShowing()) {
            if (AccountManager2.getInstance().sendIsVoipLine() != 0) {
                receiver.activity.lastTime = System.currentTimeMillis();
                Message msg = receiver.activity.handler.obtainMessage();

                msg.arg1 = 0;
                msg.arg2 = notification.getResultCode();
                receiver.activity.handler.sendMessage(msg);
            }
        }
    }
}
