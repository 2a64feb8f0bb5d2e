/*
 * Tracks wifi and VoIP-line notices for ViewAccesso. A wifi connection shows the SSID and starts
 * DelayedStatusNotifyRunnable on a new thread; a disconnection blanks the label, sets
 * continueEnabled false and refreshes the button; an isVoipLine notice starts
 * DelayedVoipStatusRunnable on its own thread; any other type only refreshes the button. The
 * sleeping runnables run off the main thread and report back through the activity's handler.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.utils.AppUtils;

class StatusChangeReceiver2 extends BroadcastReceiver {
    final ViewAccesso activity;

    StatusChangeReceiver2(final ViewAccesso activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final StatusChangeNotification propertyNotification = intent.getParcelableExtra("StatusChangeNotificationContent");
        propertyNotification.logDetails(ViewAccesso.TAG4);
        if (propertyNotification.getType() == AccountMessage.MessageType.wifiConnected) {
            final String s = propertyNotification.extraInfo.get(WifiConnectionInfo.KEY_SSID);
            AppUtils.setWifiStatusText(this.activity.wifiNameView, s);
            final Thread thread = new Thread(new DelayedStatusNotifyRunnable(this, propertyNotification));
            thread.start();
        } else {
            if (propertyNotification.getType() == AccountMessage.MessageType.wifiDisconnected) {
                AppUtils.setWifiStatusText(this.activity.wifiNameView, "");
                // continueEnabled is cleared before updateContinueButton, so the refresh runs with
                // the flag already off.
                this.activity.continueEnabled = false;
                this.activity.updateContinueButton();
                return;
            }
            if (propertyNotification.getType() == AccountMessage.MessageType.isVoipLine) {
                new Thread(new DelayedVoipStatusRunnable(this, propertyNotification)).start();
                return;
            }
            this.activity.updateContinueButton();
        }
    }
}
