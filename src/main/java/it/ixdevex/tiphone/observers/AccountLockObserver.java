/*
 * Watches connection status broadcasts so that a REGISTERING state lasting too long triggers an
 * AccountManager2 cleanup, and a successful response to that cleanup leads to a service restart.
 * start() registers two receivers: RegisteringTimeoutReceiver on the context for the alarm action,
 * and AccountLockStatusReceiver on LocalBroadcastManager for StatusChangeNotification. The
 * receivers share state through two package-visible fields: resetIntent holds the pending alarm,
 * and resetDeadline holds the request id of the pending cleanup or -1. stop() unregisters both
 * receivers and cancels any pending alarm.
 */
package it.ixdevex.tiphone.observers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Singleton that schedules an AccountManager2 cleanup when registering lasts too long
 * and restarts the AccountManagerService once the cleanup request succeeds.
 */
public class AccountLockObserver {
    static final String logTag = AccountLockObserver.class.getCanonicalName();
    /**
     * Custom action carried by the alarm PendingIntent that AccountLockStatusReceiver schedules;
     * only RegisteringTimeoutReceiver filters for it.
     */
    static final String registeringTimeoutAction = logTag + ".ACTION_REGISTERING_TIMEOUT";

    private Context context;
    private BroadcastReceiver statusReceiver = null;
    private BroadcastReceiver timeoutReceiver = null;

    /**
     * Non-null while a registering-timeout alarm is scheduled; AccountLockStatusReceiver checks it
     * so it does not schedule twice.
     */
    PendingIntent resetIntent = null;
    long resetDeadline;
    private boolean observing = false;

    private static AccountLockObserver instance = null;

    private AccountLockObserver() {
        this.context = a_2.d();
    }

    /**
     * Starts cleanup only when no cleanup is pending (resetDeadline < 0), storing its request id
     * so AccountLockStatusReceiver can match the response.
     */
    final long refreshDeadline() {
        if (resetDeadline < 0) {
            resetDeadline = AccountManager2.getInstance().cleanup(true);
        }
        return -1;
    }


    public boolean start() {
        if (!this.observing) {


            NgnLogger.logDebug(logTag, "Started AMLockObserver");
            // The field defaults to 0, which refreshDeadline() treats as a pending cleanup;
            // setting -1 here is what allows the first cleanup request.
            resetDeadline = -1;

            //listen for alarm timeout (runs cleanup)
            if (timeoutReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(registeringTimeoutAction);
                timeoutReceiver = new RegisteringTimeoutReceiver(this);
                // Registered on the context rather than on LocalBroadcastManager, because the
                // alarm fires through a PendingIntent broadcast.
                this.context.registerReceiver(timeoutReceiver, intentFilter);
            }

            //registering timespan starts at the first registering notification received
            //timespan ends at any other state
            if (statusReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("StatusChangeNotification");
                statusReceiver = new AccountLockStatusReceiver(this);
                LocalBroadcastManager.getInstance(this.context).registerReceiver(statusReceiver, intentFilter);
            }

            this.observing = true;
        }
        return this.observing;
    }

    public boolean stop() {
        if (this.observing) {

            NgnLogger.logDebug(logTag, "Stopped AMLockObserver");

            if (statusReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.statusReceiver);
                statusReceiver = null;
            }
            if (timeoutReceiver != null) {
                this.context.unregisterReceiver(timeoutReceiver);
                timeoutReceiver = null;
            }
            if (resetIntent != null) {
                AppUtils.cancelAlarm(resetIntent);
                resetIntent = null;
            }

            this.observing = false;
        }

        return !this.observing;

    }



    public static AccountLockObserver getInstance()
    {
        if (instance == null)
        {
            instance = new AccountLockObserver();
        }

        return instance;
    }

}
