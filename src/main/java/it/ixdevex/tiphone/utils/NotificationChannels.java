/*
 * Registers four notification channels with the system: app status, call status, missed call and
 * alert. Each has a fixed ID string, a localized name and description, and its own importance and
 * light settings. Notifications posted elsewhere must use these same ID strings to land in a
 * channel. Calling this again is harmless: existing channels keep their importance and any
 * settings the user changed, so new values here only apply to a fresh install or a new ID. Below
 * API 26 it does nothing.
 */
package it.ixdevex.tiphone.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import it.ixdevex.tiphone.R;

import org.fenvavia.ngn.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Notification channels creation
 *  to be used to provide status feedback to the user
 *
 */

public class NotificationChannels {
    private static final String LOG_TAG = NotificationChannels.class.getCanonicalName();

    public static void createChannels() {
        // NotificationChannel exists only from API 26, so constructing one on older systems would
        // fail.
        if (AppUtils.isSdkAtLeast26()) {
            //gets a NotificationManager to create the channel, and other notification-related operations.
            NotificationManager notificationManager = (NotificationManager) a_2.d().getSystemService(Context.NOTIFICATION_SERVICE);

            //creates each notification channel using the channel ID, user visible name, and importance level. 
            //Set a lightColor for the LED Indicator from the notification view
            final Context context = a_2.d();
            // IMPORTANCE_LOW posts the notification without sound or a heads-up popup. Importance
            // is fixed once the channel exists, so changing it here has no effect on an installed
            // app.
            NotificationChannel appStatusChannel = new NotificationChannel(
                    "appstatus_channel_id",
                    context.getString(R.string.notif_channel_appstatus_name),
                    NotificationManager.IMPORTANCE_LOW);
            appStatusChannel.setDescription(context.getString(R.string.notif_channel_appstatus_desc));
            // The two status channels turn off the LED, the launcher badge and vibration, so their
            // notifications stay quiet.
            appStatusChannel.enableLights(false);
            appStatusChannel.setShowBadge(false);
            appStatusChannel.enableVibration(false);

            NotificationChannel callStatusChannel = new NotificationChannel(
                    "callstatus_channel_id",
                    context.getString(R.string.notif_channel_callstatus_name),
                    NotificationManager.IMPORTANCE_LOW);
            callStatusChannel.setDescription(context.getString(R.string.notif_channel_callstatus_desc));
            callStatusChannel.enableLights(false);
            callStatusChannel.setShowBadge(false);
            callStatusChannel.enableVibration(false);

            // The missed-call channel is also low importance, but it keeps the default badge and
            // lights the LED blue.
            NotificationChannel missedCallChannel = new NotificationChannel(
                    "call_missed_channel_id",
                    context.getString(R.string.notif_channel_call_missed_name),
                    NotificationManager.IMPORTANCE_LOW);
            missedCallChannel.setDescription(context.getString(R.string.notif_channel_call_missed_desc));
            // blue LED light
            missedCallChannel.enableLights(true);
            missedCallChannel.setLightColor(Color.BLUE);

            // IMPORTANCE_HIGH lets alerts make sound and appear as heads-up notifications.
            NotificationChannel alertChannel = new NotificationChannel(
                    "alert_channel_id",
                    context.getString(R.string.notif_channel_alert_name),
                    NotificationManager.IMPORTANCE_HIGH);
            alertChannel.setDescription(context.getString(R.string.notif_channel_alert_desc));
            // blue LED light
            alertChannel.enableLights(true);
            alertChannel.setLightColor(Color.BLUE);


            //create a List of notification channels and add the four channels 
            //created above to it
            List<NotificationChannel> notificationChannels = new ArrayList<>();
            notificationChannels.add(appStatusChannel);
            notificationChannels.add(callStatusChannel);
            notificationChannels.add(missedCallChannel);
            notificationChannels.add(alertChannel);


            //register the notification channels with the NotificationManager 
            //by passing in the list of channels  
            if (notificationManager != null) {
                notificationManager.createNotificationChannels(notificationChannels);
            }
        }

    }
}
