/*
 * Reacts to each StatusChangeNotification with three independent checks. It starts or cancels the
 * registering-timeout alarm depending on whether the state is REGISTERING. It asks the observer
 * for a cleanup after a 10011 result on activateAssociation while WiFi is available. It schedules
 * an AccountManagerService restart when a notification answers the pending cleanup with 100.
 */
package it.ixdevex.tiphone.observers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.secure_player.metrics_core.export.UserInfoTrap;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

//checks if it's registering long enough to have to perform a recovery
class AccountLockStatusReceiver extends BroadcastReceiver {
    final AccountLockObserver observer;

    AccountLockStatusReceiver(AccountLockObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context intentContext, Intent intent) {
        //log the received notification
        StatusChangeNotification statusNotification = intent.getParcelableExtra("StatusChangeNotificationContent");
        statusNotification.logDetails(AccountLockObserver.logTag);

        // Later REGISTERING notifications find resetIntent set and leave the existing deadline
        // alone.
        if (observer.resetIntent == null && statusNotification.getCurrentState() == ConnectionStateMachine.MachineState.REGISTERING) {
            Intent intentRegisteringTimeoutReceiver = new Intent(AccountLockObserver.registeringTimeoutAction);
            observer.resetIntent = PendingIntent.getBroadcast(a_2.d(), 0, intentRegisteringTimeoutReceiver, 0);
            NgnLogger.logDebug(AccountLockObserver.logTag, "Schedule AM reset in 5 mins");
            // 5 * 60 * 1000 = 300000 ms.
            AppUtils.scheduleAlarm(5 * 60 * 1000, observer.resetIntent);
        } else if (statusNotification.getCurrentState() != ConnectionStateMachine.MachineState.REGISTERING && observer.resetIntent != null) {
            NgnLogger.logDebug(AccountLockObserver.logTag, "Cancel AM reset alarm");
            AppUtils.cancelAlarm(observer.resetIntent);
            observer.resetIntent = null;
        }

        //restart on SIP_ERR_SENDING_REGISTER (10011) while WiFi is available
        if (statusNotification.getType() == AccountMessage.MessageType.activateAssociation && statusNotification.getResultCode() == 10011) {
            if (AppInitializer.isWifiAvailable()) {
                NgnLogger.logDebug(
                        AccountLockObserver.logTag,
                        "Richiesta restart per SIP_ERR_SENDING_REGISTER");
                // No cleanup is started if resetDeadline already holds a pending request id.
                observer.refreshDeadline();
            }

        }

// if the restart command response contains 100 SUCCESS
        if (statusNotification.getRequestId() == observer.resetDeadline &&
                statusNotification.getResultCode() == 100) {
            // resetDeadline holds the request id returned by cleanup; -1 means none is pending.
            Context context = a_2.d();
            Intent intentReset = new Intent(context, AccountManagerService.class);
            // The service is started 5 * 1000 = 5000 ms later through a PendingIntent alarm rather
            // than immediately.
            AppUtils.scheduleAlarm(5 * 1000, PendingIntent.getService(context, 0, intentReset, 0));
            Metrics.sendUserInfoTrap(UserInfoTrap.State.APPLICATION_RESTART.toString(), AccountLockObserver.logTag);
            // Clearing the id lets a later refreshDeadline() call issue a new cleanup and stops a
            // repeated response from restarting again.
            observer.resetDeadline = -1;
        }
    }

}
