/*
 * Reacts to remote configuration download results broadcast as REMOTE_CONFIG_EVENT; TiEngine.n
 * registers it locally. When the result is UPDATED, it brings the alarm helper service in line
 * with the TI_ENABLE_ALARM_MANAGER_HELPER setting and re-applies the audio codec settings. When
 * the result is UPDATED or UNCHANGED, it checks whether the callers blocking service has expired:
 * if so and the notification preference is on, it shows a warning notification and hides the badge
 * in MainActivity; if not and the preference is off, it turns the preference back on. Any other
 * result is ignored.
 */
package it.ixdevex.tiphone.ngn;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.NotificationCompat;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.status.ApplicationConfigurationUpdater;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.AppUtils;

import java.math.BigInteger;
import java.util.ArrayList;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Receiver per la verifica dello scaricamento dei file di configurazione remoti
 */
class RemoteConfigReceiver extends BroadcastReceiver {

    /**
     * Engine that registered this receiver; read for the alarm timeout setting and for the view
     * lookup that hides the badge.
     */
    final TiEngine engine;

    RemoteConfigReceiver(final TiEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // compareTo returning 0 means the action equals REMOTE_CONFIG_EVENT exactly.
        if (intent.getAction().compareTo(ApplicationConfigurationUpdater.REMOTE_CONFIG_EVENT) == 0) {
            NgnLogger.logError(TiEngine.LOG_TAG, "*** REMOTE_CONFIG_EVENT ***");
            // Reference comparison with the constant; a missing "updateResult" extra is null,
            // fails both checks below, and so nothing happens.
            if (intent.getSerializableExtra("updateResult") == ApplicationConfigurationUpdater.UpdateResult.UPDATED) {

                NgnLogger.logDebug(TiEngine.LOG_TAG, "Ricevuta notifica di aggiornamento configurazione remota");

                // The two branches act only when the running state and the setting disagree:
                // running but disabled stops the service, stopped but enabled starts it. A missing
                // setting counts as enabled (default true), and when state and setting agree
                // nothing changes.
                if (org.fenvavia.ngn.utils.NgnAlarmService.isStarted() && !TiEngine.getInstance().b().getBoolean(NgnConfigurationEntry.TI_ENABLE_ALARM_MANAGER_HELPER, true)) {
                    NgnLogger.logDebug(TiEngine.LOG_TAG, "Alarm Manager partito ma in configurazione è stato disabilitato");
                    org.fenvavia.ngn.utils.NgnAlarmService.getInstance().stop();
                } else if (!org.fenvavia.ngn.utils.NgnAlarmService.isStarted() && TiEngine.getInstance().b().getBoolean(NgnConfigurationEntry.TI_ENABLE_ALARM_MANAGER_HELPER, true)) {
                    NgnLogger.logDebug(TiEngine.LOG_TAG, "Alarm Manager non partito ma in configurazione è stato abilitato");
                    // The timeout defaults to 4000 when unset, so with no setting the call becomes
                    // start(BigInteger.valueOf(4000)).
                    int alarmTimeout = engine.h.getInt(NgnConfigurationEntry.TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS, 4000);
                    org.fenvavia.ngn.utils.NgnAlarmService.getInstance().start(BigInteger.valueOf(alarmTimeout));
                }

                // The boolean only selects the log level; failure does not stop the expiry check
                // below.
                if (AppUtils.enableAudioCodecs()) {
                    NgnLogger.logDebug(TiEngine.LOG_TAG, "Aggiornata abilitazione e priorità dei codec audio");
                } else {
                    NgnLogger.logWarning(TiEngine.LOG_TAG, "Impossibile aggiornare abilitazione e priorità dei codec audio");
                }

            }

            // UPDATED reaches this block as well, so an updated configuration is applied above and
            // then checked for expiry here.
            if (intent.getSerializableExtra("updateResult") == ApplicationConfigurationUpdater.UpdateResult.UPDATED
                    || intent.getSerializableExtra("updateResult") == ApplicationConfigurationUpdater.UpdateResult.UNCHANGED) {

                //verificare se il servizio è scaduto
                if (ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() && AppPreferences.StopDisturbatoriNotification.getStopDisturbatoriNotification()) {

                    ArrayList<NotificationCompat.Action> actions = new ArrayList<NotificationCompat.Action>();
                    Intent resultIntent = new Intent(a_2.d(), MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and removes activities
                    // above it; NEW_TASK allows launching from a context that is not an activity.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.setAction("CALLERS_BLOCKING_SERVICE_EXPIRED_EVENT");
                    resultIntent.putExtra("CALLERS_BLOCKING_SERVICE_EXPIRED_EXTRA", a_2.d().getString(R.string.stop_disturbatori_expired));

                    // Request code 0 with flags 0 means an equal PendingIntent created earlier is
                    // reused as it is.
                    PendingIntent pendingIntent = PendingIntent.getActivity(a_2.d(), 0, resultIntent, 0);

                    actions.add(new NotificationCompat.Action(0, a_2.d().getString(R.string.non_mostrare_piu), pendingIntent));
                    // After the alert, the badge view is hidden only when the engine's f() result
                    // is non-null and actually holds that view; that result is cast to
                    // MainActivity.
                    NotificationHelper.getInstance(a_2.d()).showAlertWithActions(R.drawable.notification_warning, null, a_2.d().getString(R.string.stop_disturbatori_expired), null, actions);

                    //nascondere toggle dalla view stop disturbatori
                    if ((engine.f() != null) && (((MainActivity) engine.f()).findViewById(R.id.badge_text_stop_disturbatori) != null)) {
                        ((MainActivity) engine.f()).findViewById(R.id.badge_text_stop_disturbatori).setVisibility(View.INVISIBLE);
                    }
                    // se il servizio è attivo, ma l'utente non ha ancora ricevuto la notifica
                    // ed ha disabilitato le notifiche -> abilitare le notifiche
                } else if (!ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired() && !AppPreferences.StopDisturbatoriNotification.getStopDisturbatoriNotification()) {
                    // Turning the preference back on lets a later expiry show the notification
                    // again.
                    AppPreferences.StopDisturbatoriNotification.setStopDisturbatoriNotification(true);
                }
            }
        }
    }
}
