/*
 * Handles the confirm click of the Wi-Fi device login. It refuses to go on before app
 * initialization, or when the encryption check is on and the network is unencrypted or weak.
 * Otherwise it disables the continue button, requests a new association for the calling line and
 * the typed mobile number, and shows a progress dialog. Every path dismisses the confirmation
 * dialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.utils.NgnLogger;

class WifiLoginClickListener implements View.OnClickListener {

    final ViewAccessoDevice device;

    WifiLoginClickListener(ViewAccessoDevice viewAccessoDevice) {
        device = viewAccessoDevice;
    }

    @Override
    public void onClick(View v) {
        EncryptionLevel encryptionLevel;

        encryptionLevel = WifiEncryptionChecker.getInstance().getCurrentEncryptionLevel();
        if (!AppInitializer.isInitialized()) {
            AppUtils.showAlertDialog(device,
                    device.getString(R.string.string_ws_error_title),
                    device.getString(R.string.string_error_wifi_check),
                    device, null, android.R.string.ok, null);

            device.confirmDialog.dismiss();
            return;
        }

        // The login proceeds when the check is disabled or the level is neither NONE nor WEAK.
        // Because && binds tighter than ||, any other level passes.
        if (!ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() || encryptionLevel != EncryptionLevel.NONE && encryptionLevel != EncryptionLevel.WEAK) {
            // Disable the button while the association request runs
            device.continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
            device.continueButton.setEnabled(false);
            device.continueButton.setTextColor(Color.WHITE);

            device.confirmDialog.dismiss();

            // Both numbers get a "+39" prefix, and the typed number has its separators stripped
            // first, so "333 123-4567" becomes "+393331234567".
            device.associationId = AccountManager2.getInstance().initializeAddAssociation(
                    "+39" + device.callingLineId,
                    "+39" + PhoneNumberUtils.stripSeparators(
                            device.mobileNumberInput.getText().toString()));

            NgnLogger.logWarning(ViewAccessoDevice.TAG, "ViewAccesso: command addAssociationInitialize(): returned value: " +
                    device.associationId);

            // An earlier progress dialog that is still showing is dismissed before the new one
            // replaces it.
            if (device.progressDialog != null && device.progressDialog.isShowing()) {
                device.progressDialog.dismiss();
            }

            device.setProgressDialog(AppUtils.createProgressDialog(
                    device, device.getString(R.string.string_provisioning_request_otp_inprogress),
                    false));

            device.progressDialog.show();

        } else {
            AppUtils.showAlertDialog(device,
                    device.getString(R.string.string_error_wifi_not_secured_title),
                    device.getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG), device,
                    null, android.R.string.ok, null);

            // The same code, 10045, feeds both the analytics error message and the login trap.
            OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes
                    .getErrorMessage(10045));

            device.sendLoginTrap(10045);
            device.confirmDialog.dismiss();
        }
    }
}
