/*
 * Handles the import and discard actions attached to a shared-filters notification.
 * createImportIntent packs the received SharingFiltersReceivedNotification into the intent as a
 * parcelable extra. On import, onReceive adds all its filters through CallersBlockingManager2 and,
 * if that succeeds, sends a local success broadcast. Every action ends by cancelling the warning
 * notification.
 */
package it.ixdevex.tiphone.peers.callerblocking;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.notifications.SharingFiltersReceivedNotification;

public class ImportSharedFiltersReceiver extends BroadcastReceiver {
    private static final String TAG = ImportSharedFiltersReceiver.class.getCanonicalName();
    private static final String IMPORT_SHARED_FILTERS_EVENT = "IMPORT_SHARED_FILTERS_EVENT";
    private static final String DISCARD_SHARED_FILTERS_EVENT = "DISCARD_SHARED_FILTERS_EVENT";
    private static final String IMPORT_SHARED_FILTERS_EXTRA = "IMPORT_SHARED_FILTERS_EXTRA";

    /**
     * The import and discard intents use different request codes, so they stay separate
     * PendingIntents. FLAG_UPDATE_CURRENT replaces the extra with the newest message.
     */
    public static PendingIntent createImportIntent(Context context, SharingFiltersReceivedNotification message) {
        Intent intent = new Intent(context, ImportSharedFiltersReceiver.class);
        intent.setAction(IMPORT_SHARED_FILTERS_EVENT);
        intent.putExtra(IMPORT_SHARED_FILTERS_EXTRA, message);
        return PendingIntent.getBroadcast(context, 22855, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createDiscardIntent(Context context) {
        Intent intent = new Intent(context, ImportSharedFiltersReceiver.class);
        intent.setAction(DISCARD_SHARED_FILTERS_EVENT);
        return PendingIntent.getBroadcast(context, 22856, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public ImportSharedFiltersReceiver() {
    }

    /**
     * Only the import action adds filters; discard and any other action just fall through to the
     * cancel.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (IMPORT_SHARED_FILTERS_EVENT.equals(intent.getAction())) {
            SharingFiltersReceivedNotification sharedFiltersMessage = intent.getParcelableExtra(IMPORT_SHARED_FILTERS_EXTRA);
            // A missing extra or an empty filter list skips the import, and no success broadcast
            // is sent.
            if (sharedFiltersMessage != null && !sharedFiltersMessage.getAllFilters().isEmpty()) {
                CallersBlockingManager2 callersBlockingManager = CallersBlockingManager2.getInstance(context);
                CallBlockingStatus.CallersBlockingStatusCodes result = callersBlockingManager.addFilters(sharedFiltersMessage.getAllFilters());
                if (!result.isError()) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    localBroadcastManager.sendBroadcast(new Intent("SHARED_FILTERS_IMPORTED_SUCCESS_EVENT"));
                }
            }
            // Tracked for every import action, including ones that added nothing or returned an
            // error.
            app.analytics.OmnitureTracker.track("TdC:Stop Disturbatori:Aggiunta filtro", "Stop Disturbatori", "Condivisione (Push)");
        }
        // Runs for every action, so the notification goes away whether the filters were imported,
        // discarded or rejected.
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationHelper.getWarningNotificationId());
    }
}
