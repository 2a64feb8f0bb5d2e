/*
 * Broadcast receiver that reads a StatusChangeNotification extra from each intent. When the
 * notification reports an ended call, regular or GSM, it asks its ViewGSMAlert to dismiss itself.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;

class CallTerminatedReceiver extends BroadcastReceiver {

    final ViewGSMAlert alert;

    CallTerminatedReceiver(ViewGSMAlert viewGSMAlert) {
        alert = viewGSMAlert;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StatusChangeNotification notification;
        notification = (StatusChangeNotification) intent.getParcelableExtra("StatusChangeNotificationContent");
        // Both call-terminated types lead to the same dismissal, and every other notification type
        // is ignored.
        if (notification.getType() == AccountMessage.MessageType.callTerminated || notification.getType() == AccountMessage.MessageType.gsmCallTerminated) {
            alert.dismissIfCallEnded();
        }
    }
}
