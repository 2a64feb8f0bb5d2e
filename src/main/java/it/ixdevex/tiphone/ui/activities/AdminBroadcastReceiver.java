/*
 * Handles two broadcast actions for ViewAdminMobile, reading and writing the activity's fields
 * directly. For an admin-creation result matching the activity's requestId, result code 100 opens
 * ViewAdminCode with the activity's credentials and closes the activity. Any other code shows an
 * error dialog and records the failure in analytics. For a status change it updates the Wi-Fi
 * label and the continue flag, and hands some notification types to runnables on new threads.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.ixdevex.tiphone.data.AccountAdminNotification;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import app.analytics.OmnitureTracker;

class AdminBroadcastReceiver extends BroadcastReceiver {

    final ViewAdminMobile activity;

    AdminBroadcastReceiver(ViewAdminMobile host) {
        this.activity = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().compareTo("AccountAdminNotification")==0) {
            AccountAdminNotification notification = intent.getParcelableExtra("AccountAdminNotificationContent");
            notification.logDetails(ViewAdminMobile.TAG);
            // A notification for another request returns before the progress-dialog dismissal
            // below, so that dialog stays up until the matching result arrives.
            if(notification.requestId!=activity.requestId)
                // not our request
                return;

            // Only result code 100 takes this path; every other code, whatever its value, goes to
            // the error branch.
            if(notification.resultCode == 100) {
                Intent i = new Intent(activity, ViewAdminCode.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The next screen receives the credentials under these exact keys, so renaming a
                // key here changes what it gets.
                Bundle b = new Bundle();
                b.putString("TGU", activity.tgu);
                b.putString("Pw", activity.password);
                b.putString("Mobile", activity.mobileNumber);
                b.putInt("security_strength", activity.securityStrength);
                i.putExtras(b);
                org.fenvavia.ngn.a_2.d().startActivity(i);
                // Finishing after the start removes this screen from the back stack.
                activity.finish();
            } else {
                activity.updateContinueButton();
                CreateAdminListener okClick = new CreateAdminListener(this);
                StartAdminActivityClick startActivityClick = new StartAdminActivityClick(this);
                // The dialog text uses the wrapped error message, while analytics below gets the
                // plain message for the same code.
                AppUtils.showAlertDialog(activity, "Errore", ErrorCodes.getWrappedErrorMessage(notification.resultCode), activity, okClick, android.R.string.ok, startActivityClick);
                OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", ErrorCodes.getErrorMessage(notification.resultCode));
            }
            // Reached on both success and failure, but only for a matching request.
            if(activity.progressDialog!=null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
        }
        else if(intent.getAction().compareTo("StatusChangeNotification")==0) {
            StatusChangeNotification notification = intent.getParcelableExtra("StatusChangeNotificationContent");
            if(notification.getType()== AccountMessage.MessageType.wifiConnected) {
                String ssid = notification.extraInfo.get(WifiConnectionInfo.KEY_SSID);
                AppUtils.setWifiStatusText(activity.wifiNameView, ssid);
                // A connected network is what enables continuing; the disconnected branch below
                // resets this flag.
                activity.continueEnabled = true;
                activity.updateContinueButton();

                Thread thread = new Thread(new StatusNotificationRunnable(this, notification));
                thread.start();
            }
            else if(notification.getType()==AccountMessage.MessageType.wifiDisconnected) {
                // An empty string clears the SSID label.
                AppUtils.setWifiStatusText(activity.wifiNameView, "");
                activity.continueEnabled = false;
                activity.updateContinueButton();
            }
            else if(notification.getType()== AccountMessage.MessageType.isVoipLine) {
                // DelayedStatusNotifier2 may sleep up to 2000 ms, so it runs on its own thread and
                // the receiver returns at once.
                Thread thread = new Thread(new DelayedStatusNotifier2(this, notification));
                thread.start();
            } else {
                activity.updateContinueButton();
            }
        }
    }
}
