/*
 * Runnable that waits two seconds, then forwards a StatusChangeNotification's result code to the
 * admin screen's handler. The sleep blocks whichever thread runs the task, and an interruption is
 * only logged, so the check then runs early. A message is sent only when the admin's progress
 * dialog is not showing and sendIsVoipLine() returns non-zero; then startTime is reset to the
 * current time and the message carries arg1 0 and arg2 the result code.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Message;

import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.utils.NgnLogger;

class StatusNotifyTask implements Runnable {

    final StatusChangeNotification notification;
    final AdminCreateStatusReceiver owner;

    StatusNotifyTask(final AdminCreateStatusReceiver owner, final StatusChangeNotification statusChangeNotification)
    {
        this.owner = owner;
        this.notification = statusChangeNotification;
    }

    @Override
    public void run() {
        try {
            // Waits two seconds before checking the dialog state
            Thread.sleep(2000);
        } catch (final InterruptedException e) {
            NgnLogger.logException(ViewAdminCreate.logTag, e);
        }

        if (!owner.admin.progressDialog.isShowing()){
            if ((AccountManager2.getInstance().sendIsVoipLine()) != 0) {
                owner.admin.startTime = System.currentTimeMillis();
                Message msg = owner.admin.handler.obtainMessage();
                msg.arg1 = 0;
                msg.arg2 = notification.getResultCode();
                owner.admin.handler.sendMessage(msg);
            }
        }
    }
}
