/*
 * Receives the binding callbacks for AccountManagerService and publishes the bound service through
 * a static field of TelefonoDiCasa, sharing that state with its bind and unbind methods.
 */
package it.ixdevex.tiphone;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import it.ixdevex.tiphone.managers.AccountManagerService;

import org.fenvavia.ngn.utils.NgnLogger;

final class AccountServiceConnection implements ServiceConnection {
    AccountServiceConnection() {
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        NgnLogger.logError(TelefonoDiCasa.logTag, "TelefonoDiCasa: AccountManagerService is connected");
        try {
            // A binder of another type fails the cast, and the error is logged while the static
            // field keeps its previous value.
            TelefonoDiCasa.accountService = ((AccountManagerService.LocalBinder) service).getService();
        } catch (ClassCastException e) {
            NgnLogger.logException(TelefonoDiCasa.logTag, e);
        }
    }

    public void onServiceDisconnected(ComponentName className) {
        NgnLogger.logError(TelefonoDiCasa.logTag, "TelefonoDiCasa: AccountManagerService is disconnected");
        // Asks for a new binding, which TelefonoDiCasa carries out only while its service field is
        // null.
        TelefonoDiCasa.bindAccountService();
    }
}
