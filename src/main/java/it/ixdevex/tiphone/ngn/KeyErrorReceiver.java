/*
 * Wipes the app's local state when a key error reset is broadcast. It deletes the service's
 * "ManageDb" database, clears the shared preferences file named by
 * NgnConfigurationEntry.SHARED_PREF_NAME and clears app data through AppUtils, then broadcasts the
 * quit action locally. NativeService creates one, passing itself, and registers it for
 * CryptoUtils.ACTION_RESET_FOR_KEY_ERROR.
 */
package it.ixdevex.tiphone.ngn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.ui.views.ViewModalProgress;
import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Receiver per la cancellazione del database in caso di errore delle chiavi
 */
class KeyErrorReceiver extends BroadcastReceiver {

    /**
     * Service whose database gets deleted; it is also the context that registered this receiver.
     */
    final NativeService service;

    KeyErrorReceiver(final NativeService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NgnLogger.logError(NativeService.TAG, "************* ACTION_RESET_FOR_KEY_ERROR_EVENT message received!!! ****************");

            service.deleteDatabase("ManageDb");
            // commit() writes synchronously, so the preferences are already empty before the app
            // data wipe and the quit broadcast that follow.
            a_2.d().getSharedPreferences(NgnConfigurationEntry.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();

            AppUtils.clearAppData();

            // quit application
            LocalBroadcastManager.getInstance(a_2.d()).sendBroadcast(new Intent(ViewModalProgress.quitAction));
        } catch (Exception ex) {
            // If any step throws, every later step is skipped (for example, no quit broadcast is
            // sent) and the exception is only logged.
            NgnLogger.logException(NativeService.TAG, ex);
        }
    }
}
