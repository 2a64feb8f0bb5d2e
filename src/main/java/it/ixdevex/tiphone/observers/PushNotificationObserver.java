/*
 * Keeps the push notification id in step with the account layer through two LocalBroadcastManager
 * receivers. RegistrationCompleteReceiver, held in statusReceiver, reacts to registrationComplete
 * by sending the token from NotificationIdManager through AccountManager2.updateNotificationId.
 * PushNotificationReceiver, held in registrationReceiver, marks the id as sent when a
 * StatusChangeNotification reports success for that update. handleAssociationRemoved() separately
 * turns an association-removed push into a cleanup request.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.fcm.NotificationIdManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class PushNotificationObserver {

    private static PushNotificationObserver instance;

    /**
     * Instance field that both receivers read for their log output.
     */
    final String logTag = PushNotificationObserver.class.getCanonicalName();
    private BroadcastReceiver statusReceiver = null;
    private BroadcastReceiver registrationReceiver = null;
    /**
     * Name of the boolean extra that RegistrationCompleteReceiver reads; true forces a resend even
     * after the id was sent.
     */
    public static String refreshingExtraKey = "isRefreshing";


    private Context context;
    private boolean started = false;

    private PushNotificationObserver() {
        this.context = a_2.d();
    }

    public String getToken() {
        return NotificationIdManager.getNotificationId();
    }

    public void start() {
        if(!this.started){
            NgnLogger.logError(logTag, "Starting PushNotificationObserver");
            //PushNotificationReceiver handles the updateNotificationId results
            this.registrationReceiver = new PushNotificationReceiver(this);
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.registrationReceiver,
                    new IntentFilter("StatusChangeNotification"));

            NgnLogger.logError(logTag, "Started PushNotificationObserver");

            this.started = true;
        }

        // This receiver is registered whenever the field is null, independently of the started
        // flag.
        if( this.statusReceiver == null) {
            //sends the notification id when the registration completes
            this.statusReceiver = new RegistrationCompleteReceiver(this);
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.statusReceiver,
                    new IntentFilter("registrationComplete"));
        }

    }

    public void stop() {
        if(this.started) {
            NgnLogger.logError(logTag, "Stopped PushNotificationObserver");
            this.started = false;
        }

        // Both receivers are unregistered whether or not started was set.
        if(this.registrationReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.registrationReceiver);
            this.registrationReceiver = null;
        }

        if(this.statusReceiver !=null){
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.statusReceiver);
            this.statusReceiver = null;
        }


    }


    public static PushNotificationObserver getInstance()
    {
        if (instance == null)
        {
            instance = new PushNotificationObserver();
        }

        return instance;
    }

    public void handleAssociationRemoved(String reason, String associationId){
        try{
            // equalsIgnoreCase is called on the literals, so a null reason matches neither and
            // nothing is sent.
            if("ASSOCIATION_REMOVED_BY_ADMIN".equalsIgnoreCase(reason) ||
                    "ASSOCIATION_REMOVED_BY_REGMAN".equalsIgnoreCase(reason)){
                AccountManager2.getInstance().
                        sendCleanupAssociations
                                (associationId,reason);
            }
        }catch(Exception e){
            NgnLogger.logException(logTag, e);
        }
    }


}
