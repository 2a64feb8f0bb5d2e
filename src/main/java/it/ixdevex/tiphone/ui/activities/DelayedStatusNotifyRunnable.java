/*
 * Runs on its own thread after a wifi-connected notice: waits 2 seconds, then, if the verification
 * dialog exists but is not showing, stamps the start time and calls
 * AccountManager2.sendIsVoipLine. Only a non-zero return posts a message with arg1 0 and the
 * notice's result code to the activity's handler.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Message;

import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.AccountManager2;

class DelayedStatusNotifyRunnable implements Runnable {
    final StatusChangeReceiver2 receiver;
    final StatusChangeNotification notification;

    DelayedStatusNotifyRunnable(final StatusChangeReceiver2 statusChangeReceiver2, final StatusChangeNotification notification) {
        this.receiver = statusChangeReceiver2;
        this.notification = notification;
    }

    @Override
    public void run() {
        try {
            // The 2 s wait blocks only this worker thread, started by StatusChangeReceiver2; an
            // interruption is logged and the check goes on at once.
            Thread.sleep(2000L);
        } catch (InterruptedException ex) {
            org.fenvavia.ngn.utils.NgnLogger.logException(ViewAccesso.TAG4, ex);
        }
        if (this.receiver.activity.verificationDialog != null && !this.receiver.activity.verificationDialog.isShowing()) {
            final ViewAccesso activity = this.receiver.activity;
            final long currentTimeMillis = System.currentTimeMillis();
            // DelayedVoipStatusRunnable measures its minimum 2 s delay from this stamp.
            activity.verificationStartTime = currentTimeMillis;
            if (AccountManager2.getInstance().sendIsVoipLine() != 0L) {
                final Message obtainMessage = this.receiver.activity.handler.obtainMessage();
                obtainMessage.arg1 = 0;
                obtainMessage.arg2 = this.notification.getResultCode();
                this.receiver.activity.handler.sendMessage(obtainMessage);
            }
        }
    }
}
