package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Status changes for ViewAccessoDevice: wifi changes update the SSID label and the continue
 * button; the reply to this screen's association request opens the code screen on success, or
 * shows the error with a button back to ViewAccesso.
 */
class StatusChangeReceiver extends BroadcastReceiver {
    final ViewAccessoDevice activity;

    StatusChangeReceiver(final ViewAccessoDevice activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final StatusChangeNotification notification = intent.getParcelableExtra("StatusChangeNotificationContent");
        notification.logDetails(ViewAccessoDevice.TAG);
        if (notification.getType() == AccountMessage.MessageType.wifiConnected) {
            AppUtils.setWifiStatusText(this.activity.wifiNameLabel, notification.extraInfo.get(WifiConnectionInfo.KEY_SSID));
            this.activity.updateContinueButton();
        } else if (notification.getType() == AccountMessage.MessageType.wifiDisconnected) {
            AppUtils.setWifiStatusText(this.activity.wifiNameLabel, "");
            this.activity.continueEnabled = false;
            this.activity.updateContinueButton();
        } else if (notification.getType() == AccountMessage.MessageType.addAssociationInitialize
                && notification.getRequestId() == this.activity.associationId) {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            if (notification.getResultCode() == 100) {
                final Intent codeIntent = new Intent(this.activity, ViewAccessoCode.class);
                codeIntent.putExtra("CLI", this.activity.callingLineId);
                codeIntent.putExtra("device_name", this.activity.deviceNameInput.getText().toString());
                this.activity.startActivity(codeIntent);
                this.activity.finish();
            } else {
                this.activity.sendLoginTrap(notification.getResultCode());
                AppUtils.showAlertDialog(this.activity, this.activity.getString(R.string.accesso_service_error_title),
                        ErrorCodes.getWrappedErrorMessage(notification.getResultCode()), this.activity,
                        new OpenAccessoClickListener(this), android.R.string.ok, new OpenAccessoDialogListener(this));
            }
        }
    }
}
