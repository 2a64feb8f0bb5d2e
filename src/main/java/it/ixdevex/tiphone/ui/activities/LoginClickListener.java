/*
 * Validates the phone number typed on ViewAccesso before provisioning goes on. Stripped of
 * separators, the number must be 6 to 11 characters long, start with 0 and contain only digits.
 * Each failure tracks a login-not-ok event and shows its own alert. A valid number also needs
 * connected Wi-Fi whose encryption is neither NONE nor WEAK, unless the encryption check is turned
 * off. On success, ViewAccessoDevice starts with the number under "CLI" and ViewAccesso finishes.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class LoginClickListener implements View.OnClickListener {
    final ViewAccesso accesso;

    LoginClickListener(ViewAccesso viewAccesso) {
        this.accesso = viewAccesso;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String stripSeparators = PhoneNumberUtils.stripSeparators(this.accesso.numberField.getText().toString());
        // Starts true and is cleared only when the Wi-Fi encryption test passes.
        boolean wifiNotSecure = true;
        // Length is checked first, so a 4-character "0612" fails here before the leading-zero and
        // digit checks.
        if (stripSeparators.length() >= 6 && stripSeparators.length() <= 11) {
            if (stripSeparators.startsWith("0")) {
                // Rejects any non-digit character left after stripping, once length and the
                // leading zero have passed.
                if (stripSeparators.matches("[0-9]+")) {
                    if (AppInitializer.isWifiConnected()) {
                        EncryptionLevel currentEncryptionLevel = WifiEncryptionChecker.getInstance().getCurrentEncryptionLevel();
                        // Passes when the check is disabled in preferences or when the level is
                        // neither NONE nor WEAK; otherwise the flag stays true.
                        if (!ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() || (currentEncryptionLevel != EncryptionLevel.NONE && currentEncryptionLevel != EncryptionLevel.WEAK)) {
                            wifiNotSecure = false;
                        }
                        if (wifiNotSecure) {
                            // Insecure Wi-Fi stops provisioning, in this order: an alert, tracking
                            // with the message for error 10045, a login-NOK trap with that code,
                            // and a warning log.
                            AppUtils.showAlertDialog(this.accesso, this.accesso.getString(R.string.string_error_wifi_not_secured_title), this.accesso.getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG), this.accesso, null, android.R.string.ok, null);
                            OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10045));
                            this.accesso.sendLoginNokTrap(10045);
                            NgnLogger.logWarning(ViewAccesso.TAG, "Provisioning bloccato a causa di cifratura non WPA");
                            return;
                        }
                        // The continue button gets the disabled-selector background, is disabled
                        // and gets white text (-1 is 0xFFFFFFFF) before the next activity starts.
                        this.accesso.continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
                        this.accesso.continueButton.setEnabled(false);
                        this.accesso.continueButton.setTextColor(-1);
                        Intent intent = new Intent(a_2.d(), ViewAccessoDevice.class);
                        Bundle bundle = new Bundle();
                        // The number is read again from the editable text and stripped here,
                        // instead of reusing stripSeparators from above.
                        bundle.putString("CLI", PhoneNumberUtils.stripSeparators(this.accesso.numberField.getEditableText().toString()));
                        intent.putExtras(bundle);
                        this.accesso.startActivity(intent);
                        this.accesso.finish();
                        return;
                    }
                    // Reached when Wi-Fi is not connected; this path sends no tracking event and
                    // no trap.
                    AppUtils.showAlertDialog(this.accesso, "Errore", "Verificare la connessione Wi-Fi", this.accesso, null, R.string.label_btn_ok, null);
                    return;
                }
                // Non-digit failure, tracked under the same label as the other format errors.
                OmnitureTracker.track("TdC:Login:Login NOK", "Login", "Formato numero errato");
                ViewAccesso viewAccesso = this.accesso;
                AppUtils.showAlertDialog(viewAccesso, viewAccesso.getString(R.string.string_provisioning_error_numtel_title), this.accesso.getString(R.string.string_provisioning_error_numtel_no_admitted_chars), this.accesso, null, android.R.string.ok, null);
                return;
            }
            // Leading-zero failure, for example "3331234567".
            OmnitureTracker.track("TdC:Login:Login NOK", "Login", "Formato numero errato");
            ViewAccesso viewAccesso2 = this.accesso;
            AppUtils.showAlertDialog(viewAccesso2, viewAccesso2.getString(R.string.string_provisioning_error_numtel_title), this.accesso.getString(R.string.string_provisioning_error_numtel_no_zero_start), this.accesso, null, android.R.string.ok, null);
            return;
        }
        // Wrong-length failure: outside 6 to 11 characters after stripping.
        OmnitureTracker.track("TdC:Login:Login NOK", "Login", "Formato numero errato");
        ViewAccesso viewAccesso3 = this.accesso;
        AppUtils.showAlertDialog(viewAccesso3, viewAccesso3.getString(R.string.string_provisioning_error_numtel_title), this.accesso.getString(R.string.string_provisioning_error_numtel_wrong), this.accesso, null, android.R.string.ok, null);
    }
}
