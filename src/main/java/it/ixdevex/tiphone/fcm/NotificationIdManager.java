package it.ixdevex.tiphone.fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import it.ixdevex.tiphone.observers.PushNotificationObserver;
import it.ixdevex.tiphone.status.AppPreferences;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Keeps the Firebase notification id in app preferences and announces each change with a local
 * "registrationComplete" broadcast.
 */
public class NotificationIdManager
{
    private static final String TAG = NotificationIdManager.class.getCanonicalName();

    /**
     * Returns the stored id. If none is stored, it tries the current Firebase token. If Firebase
     * has not assigned one yet, the empty stored value is returned.
     */
    public static String getNotificationId()
    {
        String currentNotificationId = getStoredNotificationId2();
        if (currentNotificationId.isEmpty())
        {
            String freshNotificationId = FirebaseInstanceId.getInstance().getToken();
            if (freshNotificationId != null)
            {
                currentNotificationId = storeNotificationId(freshNotificationId);
            }
            else
                NgnLogger.logInfo(TAG, "-getStoredNotificationId(): Notification Id not yet assigned by Firebase");
        }
        return currentNotificationId;
    }

    public static boolean isNotificationIdSent()
    {
        return AppPreferences.SentNotificationId.getSentNotificationId();
    }

    private static String getStoredNotificationId2()
    {
        return AppPreferences.NotificationId.getNotificationId();
    }

    private static boolean isNotificationIdStored()
    {
        return AppPreferences.NotificationId.hasNotificationId() &&
                AppPreferences.SentNotificationId.hasSentNotificationId();
    }

    /**
     * Writes the id only when it differs from the stored one, then broadcasts the write result.
     * Returns the fresh id when the write succeeded, otherwise the previously stored id.
     */
    public static String storeNotificationId(String freshNotificationId)
    {
        boolean storedInPrefs = false;

        String currentNotificationId = getStoredNotificationId2();
        // An empty stored id never counts as a match, so the first token is always written.
        boolean currentNotificationIdTheSame = !currentNotificationId.isEmpty() && currentNotificationId.contentEquals(freshNotificationId);
        if (currentNotificationIdTheSame)
            NgnLogger.logInfo(TAG, "-storeNewNotificationId(...): already stored Notification Id");
        else
        {
            isNotificationIdStored();
            storedInPrefs = AppPreferences.NotificationId.setNotificationId(freshNotificationId);
            NgnLogger.logInfo(TAG, "-storeNewNotificationId(...): Notification Id is stored in shared prefs with result="
                    + Boolean.toString(storedInPrefs));

            Intent iRegComplete = new Intent("registrationComplete");
            iRegComplete.putExtra(PushNotificationObserver.refreshingExtraKey, storedInPrefs);
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(a_2.d());
            broadcaster.sendBroadcast(iRegComplete);
        } // if-else
        return (storedInPrefs ? freshNotificationId : currentNotificationId);
    }

    public static boolean setNotificationIdSent(boolean isSentToServer)
    {
        return AppPreferences.SentNotificationId.setSentNotificationId(isSentToServer);
    }
}
