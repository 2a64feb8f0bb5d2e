/*
 * Runs when the registering-timeout alarm fires and asks AccountLockObserver for a cleanup.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.utils.NgnLogger;

//broadcasted on alarm, attempts a recovery on AccountManager
class RegisteringTimeoutReceiver extends BroadcastReceiver {
    final AccountLockObserver observer;

    RegisteringTimeoutReceiver(AccountLockObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NgnLogger.logDebug(AccountLockObserver.logTag, "BroadcastReceiver(): action: " + action);

        // Other actions are only logged.
        if (AccountLockObserver.registeringTimeoutAction.equals(action)) {
            this.observer.refreshDeadline();
            // The alarm has fired, so the intent is cleared; the next REGISTERING notification can
            // then schedule a new one.
            this.observer.resetIntent = null;
        }
    }
}
