package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Status changes for ViewAdminCreate. A new wifi network starts the VoIP line check after a pause
 * (StatusNotifyTask); its result reaches the screen's handler no sooner than 2 s after the check
 * started (DelayedStatusNotifier). Both run on worker threads because they sleep.
 */
class AdminCreateStatusReceiver extends BroadcastReceiver {
    final ViewAdminCreate admin;

    AdminCreateStatusReceiver(final ViewAdminCreate admin) {
        this.admin = admin;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final StatusChangeNotification notification = intent.getParcelableExtra("StatusChangeNotificationContent");
        notification.logDetails(ViewAdminCreate.logTag);
        if (notification.getType() == AccountMessage.MessageType.wifiConnected) {
            AppUtils.setWifiStatusText(this.admin.getWifiNameLabel(), notification.extraInfo.get(WifiConnectionInfo.KEY_SSID));
            new Thread(new StatusNotifyTask(this, notification)).start();
        } else if (notification.getType() == AccountMessage.MessageType.wifiDisconnected) {
            AppUtils.setWifiStatusText(this.admin.getWifiNameLabel(), "");
        } else if (notification.getType() == AccountMessage.MessageType.isVoipLine) {
            new Thread(new DelayedStatusNotifier(this, notification)).start();
        }
    }
}
