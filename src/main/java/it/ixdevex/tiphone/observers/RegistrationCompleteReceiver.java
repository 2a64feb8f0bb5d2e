/*
 * Turns each registrationComplete broadcast into at most one updateNotificationId call. The sent
 * flag it checks is set later by PushNotificationReceiver once the update succeeds.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.ixdevex.tiphone.fcm.NotificationIdManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.utils.NgnLogger;

//listens for registrationComplete and sends the notification id through updateNotificationId
//when it is refreshing or it has not been sent yet
class RegistrationCompleteReceiver extends BroadcastReceiver {
    final PushNotificationObserver pushObserver;

    RegistrationCompleteReceiver(PushNotificationObserver observer) {
        this.pushObserver = observer;
    }

    @Override
    public void onReceive(Context intentContext, Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing extra counts as false.
        boolean isRefreshing = extras.getBoolean(PushNotificationObserver.refreshingExtraKey, false);
        if (isRefreshing || !NotificationIdManager.isNotificationIdSent()) {

            String token = pushObserver.getToken();
            // An empty token sends nothing, and no retry is scheduled here.
            if (!token.isEmpty()) {
                long res = AccountManager2.getInstance().updateNotificationId(token);
                // A return of 0 is treated as a command error and only logged; any other value is
                // not kept.
                if (res == 0) {
                    NgnLogger.logWarning(pushObserver.logTag, "Errore chiamata updateNotificationId (AM_ERR_COMMAND)");
                }
            }
        }
    }
}
