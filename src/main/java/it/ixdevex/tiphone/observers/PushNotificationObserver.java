package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import b.m.a.b_2;
import it.ixdevex.tiphone.fcm.NotificationIdManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.d_2;

/**
 * Singleton that sends the push notification id after registration and records when the server
 * accepts it.
 */
public class PushNotificationObserver {

    private static PushNotificationObserver instance;

    final String logTag = PushNotificationObserver.class.getCanonicalName();
    private BroadcastReceiver statusReceiver = null;
    private BroadcastReceiver registrationReceiver = null;
    /**
     * Extra key read from the registrationComplete intent; true forces a resend even if the id was
     * already sent.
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

    /**
     * Repeated calls register nothing new: each receiver is created only while not started or its
     * field is still null.
     */
    public void start() {
        if(!this.started){
            d_2.b(logTag, "Starting PushNotificationObserver");
            //PushNotificationReceiver handles the updateNotificationId results
            this.registrationReceiver = new PushNotificationReceiver(this);
            b_2.a(this.context).a(this.registrationReceiver,
                    new IntentFilter("StatusChangeNotification"));

            d_2.b(logTag, "Started PushNotificationObserver");

            this.started = true;
        }

        if( this.statusReceiver == null) {
            //sends the notification id when the registration completes
            this.statusReceiver = new RegistrationCompleteReceiver(this);
            b_2.a(this.context).a(this.statusReceiver,
                    new IntentFilter("registrationComplete"));
        }

    }

    /**
     * Unregisters both receivers; calling it again, or before start, does nothing further.
     */
    public void stop() {
        if(this.started) {
            d_2.b(logTag, "Stopped PushNotificationObserver");
            this.started = false;
        }

        if(this.registrationReceiver != null) {
            b_2.a(this.context).a(this.registrationReceiver);
            this.registrationReceiver = null;
        }

        if(this.statusReceiver !=null){
            b_2.a(this.context).a(this.statusReceiver);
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

    /**
     * Only removals by admin or regman, compared case-insensitively, trigger
     * sendCleanupAssociations; any exception is logged and swallowed.
     */
    public void handleAssociationRemoved(String reason, String associationId){
        try{
            if("ASSOCIATION_REMOVED_BY_ADMIN".equalsIgnoreCase(reason) ||
                    "ASSOCIATION_REMOVED_BY_REGMAN".equalsIgnoreCase(reason)){
                AccountManager2.getInstance().
                        sendCleanupAssociations
                                (associationId,reason);
            }
        }catch(Exception e){
            d_2.a(logTag, e);
        }
    }


}
