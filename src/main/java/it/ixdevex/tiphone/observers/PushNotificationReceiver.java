/*
 * Handles StatusChangeNotification broadcasts for PushNotificationObserver, acting only on the
 * updateNotificationId type.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.fcm.NotificationIdManager;

//listens for updateNotificationId results and marks the notification id as sent on success
class PushNotificationReceiver extends BroadcastReceiver {
    final PushNotificationObserver pushObserver;

    PushNotificationReceiver(PushNotificationObserver pushObserver) {
        this.pushObserver = pushObserver;
    }

    @Override
    public void onReceive(Context intentContext, Intent intent) {
        StatusChangeNotification statusNotification = intent.getParcelableExtra("StatusChangeNotificationContent");
        // Other notification types are dropped without logging.
        if (statusNotification.getType() == AccountMessage.MessageType.updateNotificationId) {
            //logging purpose {
            statusNotification.logDetails(pushObserver.logTag);
            //purpose end }
            if(statusNotification.getResultCode() == 100){
                NotificationIdManager.setNotificationIdSent(true);
            }
        }
    }
}
