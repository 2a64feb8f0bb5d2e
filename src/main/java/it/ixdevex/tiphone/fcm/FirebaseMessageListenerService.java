package it.ixdevex.tiphone.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.ixdevex.tiphone.observers.PushNotificationObserver;

import java.util.Map;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Receives push messages and token refreshes; messages are acted on only when they come from one
 * of the two configured sender ids.
 */
public class FirebaseMessageListenerService extends FirebaseMessagingService
{
	private static final String TAG = FirebaseMessageListenerService.class.getCanonicalName();

	private static final String FIREBASE_SENDER_ID = "YOUR_FIREBASE_SENDER_ID";
	private static final String ADMIN_FIREBASE_SENDER_ID = "YOUR_ADMIN_FIREBASE_SENDER_ID";

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		String senderId = message.getFrom();
		Map<String, String> data = message.getData();

		if (FIREBASE_SENDER_ID.contentEquals(senderId) || ADMIN_FIREBASE_SENDER_ID.contentEquals(senderId))
		{
            String cmd = data.get("cmd");
            String extra = data.get("extra");
            // Remove following chars '[' ']' '"'
            if (extra != null)
			{
                // Example: an extra of ["a","b"] becomes a,b after the three replacements.
                extra = extra.replace("[", "");
                extra = extra.replace("]", "");
                extra = extra.replace("\"", "");
			}
            NgnLogger.logDebug(TAG, String.format("-onMessageReceived(from=%s, cmd=%s, extra=%s)", senderId, ((cmd != null) ? cmd : "null"), ((extra != null) ? extra : "null")));
            // The observer runs only when both cmd and extra are present; otherwise the message is
            // only logged.
            if (cmd != null && extra != null)
                PushNotificationObserver.getInstance().handleAssociationRemoved(cmd, extra);
		}
		else
            NgnLogger.logDebug(TAG, String.format("-onMessageReceived(from=%s no match with %s neither %s)", senderId
            		, FIREBASE_SENDER_ID, ADMIN_FIREBASE_SENDER_ID));
	}
	
	@Override
	public void onNewToken(String notificationId)
	{
		super.onNewToken(notificationId);
		NgnLogger.logDebug(TAG, String.format("-onNewToken(NotificationId=%s)", notificationId));
		// Storing the new token lets getNotificationId return it later without asking Firebase
		// again.
		NotificationIdManager.storeNotificationId(notificationId);
	}
}
