package it.ixdevex.tiphone.managers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.ViewDiagnostics;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.ViewAccesso;
import it.ixdevex.tiphone.ui.activities.ViewAccessoCode;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

/**
 * Helper to handle and create app notifications. 
 */
public class NotificationHelper {
	private static final String tag = 
			NotificationHelper.class.getCanonicalName();

	/**
	 * The ids cancelCallNotifications clears, including SMS and registration. The missed-call,
	 * conference-status and warning ids are outside it and survive.
	 */
	private final static int[] notificationIds = { 19202123, 19202124, 19202125, 19202126, 19202127};
	public final static int NOTIF_AVCALL_ID = 19202123;
	public final static int NOTIF_SMS_ID = 19202124;
	public final static int NOTIF_REG_ID = 19202125;
	public final static int NOTIF_CALL_QUALITY_ID = 19202126;
	public static final int NOTIF_ONGOING_CALL_ID = 19202127;
	private static final int MISSED_CALL_NOTIFY_ID = 19202129;
	private static final int CONF_STATUS_NOTIF_ID = 19202130;
	private static final int WARNING_NOTIF_ID = 19202128;

	private Context context;
	private String appName;

	private static NotificationManager notificationManager;
	
	private static NotificationHelper instance;

	/**
	 * The context is used only on first creation. Later calls ignore it until reset() drops the
	 * instance.
	 */
	public static NotificationHelper getInstance(Context context) {
		if ( instance==null ) {
			instance = new NotificationHelper( context );
		}
		return instance;
	}
	
	/**
	 * Keeps the application context so the singleton does not hold on to a caller's activity.
	 */
	private NotificationHelper(Context context){
		this.context = context.getApplicationContext();
		appName = this.context.getString(R.string.app_name);
		notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**Shows a registration status notification when status notifications are enabled.
	 * @param icon 	icon id
	 * @param message 	message to show in the status bar
	 * 
	 */
	public void showTicker(int icon, String message){
		if(AppPreferences.ShowNotification.getShowNotification()) {
			NgnLogger.logDebug(tag, "showAppNotif tickerTest: " + message );
			showStatusNotification(NOTIF_REG_ID, icon, message);
		}
	}
	
	/**Cancel missed call notification.
	 */
	public void cancelMissedCallNotification(){
		if(notificationManager != null){
			notificationManager.cancel(MISSED_CALL_NOTIFY_ID);  
		}
	}

	public void cancelCallNotifications() {
		for(int i : notificationIds){
			if(notificationManager != null){
				notificationManager.cancel(i);  
			}
		}
	}

	/**
	 * Resets the notification manager. Cancels all the notifications and drops the notification manager and the instance.
	 */
	public void reset(){
		// cancelAll removes every notification of the app, including those posted through locally
		// fetched managers.
		if(notificationManager != null){
			notificationManager.cancelAll();
		}
		
		NotificationHelper.notificationManager = null;
		instance = null;
	}
	
	/**Shows a big warning message into status bar.
	 * @param icon The icon to use for the notification.
	 * @param warning The messagge warning to convey
	 */ 
	public void showLargeAlert(int icon, String warning){
		// Fetched here rather than using the static field, so this still posts after reset()
		// nulled it.
		NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alert_channel_id");
		builder.setContentTitle(appName);
		builder.setContentText(warning);
		builder.setSmallIcon(icon);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(warning);
		builder.setStyle(bigTextStyle);
		builder.setAutoCancel(true);
		
		/*Shows the main panel view.*/
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MainActivity.goToRecenti, true);
		// Request code and FLAG_UPDATE_CURRENT make a repeated alert replace both the notification
		// and the extras of its pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, CONF_STATUS_NOTIF_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(contentIntent);
		notifManager.notify(CONF_STATUS_NOTIF_ID, builder.build()); 
	}

	
	/**Shows a status message into status bar.
	 * @param type 	notification id
	 * @param icon 	icon id
	 * @param message 	message to show in the status bar
	 * 
	 */
	private void showStatusNotification(int type, int icon, String message){
		// Nothing is posted until the engine is started.
		if(!TiEngine.getInstance().m()){
			NgnLogger.logDebug(tag, "showNotification: Engine NOT started. Exit");
			return;
		}
		NgnLogger.logDebug(tag, "showNotification started: " + " tickerTest: " + message );
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "appstatus_channel_id");

		builder.setContentTitle(appName);
		builder.setContentText(message);
		builder.setSmallIcon(icon);
		Intent intent;

		// The network-state checks come before the diagnostics check, so an IDLE or PROVISIONING
		// state always opens the login screens.
		if (AccountManager2.getInstance().getNetworkState().getState()==ConnectionStateMachine.MachineState.IDLE.ordinal()) {  // if not register show login fragment
			intent = new Intent(context, ViewAccesso.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else if (AccountManager2.getInstance().getNetworkState().getState()==ConnectionStateMachine.MachineState.PROVISIONING.ordinal()) {
			intent = new Intent(context, ViewAccessoCode.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else if (ViewDiagnostics.isRunning()) {
			intent = new Intent(context, ViewDiagnostics.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else {
			NgnLogger.logDebug(tag, "Engine showNotification()");
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// Only the listed ids get extra setup; any other id is posted with the common fields
		// alone.
		switch (type) {
			case NOTIF_AVCALL_ID:
			{  
				builder.setOngoing(true);
				int natt = b_2.L();
				message = String.format("%s (%d)", message, natt );
				// Channels exist only from API 26, so the override is skipped below it.
				if(AppUtils.isSdkAtLeast26()) {
					builder.setChannelId("callstatus_channel_id");
				}

				// The "action" extra tells MainActivity the source (2 call, 5 ongoing, 4 SMS, 3
				// quality); registration uses "notif-type" instead.
				intent.putExtra("action", 2);
			}
				break;

			case NOTIF_ONGOING_CALL_ID:
			{ 
				builder.setPriority(1);
				int nActSession = org.fenvavia.ngn.sip.j.a(new ActiveSessionPredicate(this));
				message = String.format("%s (%d)", message, nActSession);
				
				intent.putExtra("action", 5);
			}
				break;
				
			case NOTIF_SMS_ID:
			{  
				builder.setAutoCancel(true);
				builder.setPriority(1);
				builder.setTicker(message);

				
				intent.putExtra("action", 4);
			}
				break;
				
			case NOTIF_REG_ID: // registration
			{  
				if(icon == R.drawable.notification_red) {
					builder.setOngoing(false);
				}else {
					builder.setOngoing(true);
				}
				
				intent.putExtra("notif-type", "reg");
			}				
				break;	
			case NOTIF_CALL_QUALITY_ID:
			{
				intent.putExtra("action", 3);
				builder.setPriority(1);
				
			}			
				break;							
		}
		
		// Request code equals the notification id, so each type keeps its own pending intent and a
		// repost updates its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		// After reset() the static manager is null and status notifications are dropped without a
		// log.
		if(notificationManager != null){
			notificationManager.notify(type, builder.build());
		}

		NgnLogger.logDebug(tag, "showNotification - NotifManager notified " + " tickerTest: " + message );
	}

 	/** Cancels the registration notification.
	 */
	public void cancelRegistrationNotification(){
		if(notificationManager != null){
			notificationManager.cancel(NOTIF_REG_ID);
		}
	}
	
	/**Shows a big warning message into status bar.
	 * @param resid Resource id  
	 */
	public void showAlert(int resid, String customMessage){
		showAlertWithDetail(resid, customMessage, null);
	}
	

	/**Shows a big warning message into status bar.
	 * @param intent The intent to start  
	 */
	public void showAlertWithIntent(int resid, Intent intent, String customMessage) {
		showAlertWithIntentAndDetail(resid, intent, customMessage, null);
	}

	/**Shows a big warning message into status bar.
	 * @param resid Resource id  
	 */
	public void showAlertWithDetail(int resid, String customMessage, String customMessageDetails) {
		showAlertWithIntentAndDetail(resid, null, customMessage, customMessageDetails);
	}

	/**Shows a big warning message into status bar.
	 * @param resid Resource id 
	 * @param intent The intent to start  
	 * @param customMessage Customm message
	 * @param customMessageDetails Custom message details
	 */
	public void showAlertWithIntentAndDetail(int resid, Intent intent, String customMessage, String customMessageDetails) {
		ArrayList<NotificationCompat.Action> actionArray = null;
		showAlertWithActions(resid, intent, customMessage, customMessageDetails, actionArray );
	}

	/**Shows a big warning message into status bar with actions associated.
	 * @param resid Resource id
	 * @param intent The intent to start
	 * @param customMessage Custom message
	 * @param customMessageDetails Custom message details
	 * @param actionArray Action array
	 */
	public void showAlertWithActions(int resid, Intent intent, String customMessage, String customMessageDetails, ArrayList<NotificationCompat.Action> actionArray) {

		NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alert_channel_id");
		builder.setContentTitle(appName);
		builder.setContentText(customMessage);
		builder.setSmallIcon(resid);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(customMessage);
		builder.setStyle(bigTextStyle);
		builder.setPriority(1);
		builder.setVisibility(1);
		builder.setAutoCancel(true);

		if (actionArray !=null) {
			for( NotificationCompat.Action action : actionArray ) {
				if ( action != null ) {
					builder.addAction( action );
				}
			}
		}
		
		/*Shows the main panel view.*/
		if( intent == null ) {
			NgnLogger.logDebug( tag, "ShowWarningNotif" );
			intent = new Intent( context, MainActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			// Example: message "A" with details "B" puts "B"; with null details it puts "A".
			intent.putExtra( "showMessage", customMessageDetails != null ? customMessageDetails : customMessage );
		}
		// All warnings share one id, so a new warning replaces the previous one and its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, WARNING_NOTIF_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		if(notifManager != null){
			notifManager.notify(WARNING_NOTIF_ID, builder.build());
		}
	}

	/**
	 * Lets callers cancel the current warning.
	 */
	public static int getWarningNotificationId() {
		return WARNING_NOTIF_ID;
	}
	
	/**Shows a call notification.
	 * @param icon Notification icon
	 * @param message Notification message
	 */
	public void showCallNotification(int icon, String message){
		showStatusNotification(NOTIF_AVCALL_ID, icon, message);
	}
	
	/**Cancel existing call notification if no active audio/video call
	 */
	public void cancelCallNotification(){
		// Cancel the notification only if there is no more active AVSession
		if(notificationManager != null && !b_2.O()){  
			notificationManager.cancel(NOTIF_AVCALL_ID); 
		}else{
			NgnLogger.logError(tag, "cancelAVCallNotif skipped because hasActiveSession");
		}
	}
	
	/**
	 * Reposts the call notification with the wifi-dependent icon while a session is active,
	 * otherwise removes it.
	 */
	public void updateCallNotification(int normalCallIcon, int callNowWifiDisconnectedIcon, boolean isWifiOK){
		if(b_2.O()){
			if(isWifiOK){
				showCallNotification(normalCallIcon, context.getString(R.string.string_call_inprogress));
			}
			else{
				showCallNotification(callNowWifiDisconnectedIcon, context.getString(R.string.string_call_inprogress_no_wifi));
			}
		}
		else if(notificationManager != null){
			notificationManager.cancel(NOTIF_AVCALL_ID);
		}
	}

	public void showMissedCallNotification(int missed_call_icon, Intent intent, String msg) {
		NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call_missed_channel_id");
		builder.setContentTitle(appName);
		builder.setContentText(msg);
		builder.setSmallIcon(missed_call_icon);
		builder.setTicker(msg);
		builder.setAutoCancel(true);
		// The caller's intent is wrapped under MISSED_CALL_NOTIFY_ID, which
		// cancelMissedCallNotification later removes.
		PendingIntent contentIntent = PendingIntent.getActivity(context, MISSED_CALL_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		notifManager.notify(MISSED_CALL_NOTIFY_ID, builder.build());
	}

}
