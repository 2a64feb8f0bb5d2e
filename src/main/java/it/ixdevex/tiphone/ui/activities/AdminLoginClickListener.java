/*
 * Validates the admin login form on ViewAdmin; when every check passes, it shows the progress
 * dialog and starts a background thread for the fetch. Input is copied into ViewAdmin's lineNumber
 * and password fields before any check, so those fields hold the latest entry even when validation
 * fails. Each failing check is sent to OmnitureTracker, shown in an alert and ends the method
 * early. The checks run in a fixed order, so only the first failure is reported.
 */
package it.ixdevex.tiphone.ui.activities;

import android.telephony.PhoneNumberUtils;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class AdminLoginClickListener implements View.OnClickListener {
    final ViewAdmin admin;
    AdminLoginClickListener(final ViewAdmin admin) { this.admin = admin; }
    @Override public void onClick(final View view) {
        // Separators are stripped first, so "06 123-4567" becomes "061234567" (9 characters)
        // before the length checks.
        this.admin.lineNumber = PhoneNumberUtils.stripSeparators(this.admin.lineNumberInput.getText().toString());
        this.admin.password   = this.admin.passwordInput.getText().toString();
        // When loginEnabled is false, the input is still captured, but nothing is validated or
        // started.
        if (this.admin.loginEnabled) {
            // The number must be 6 to 11 characters long, inclusive.
            if (this.admin.lineNumber.length() < 6 || this.admin.lineNumber.length() > 11) {
                OmnitureTracker.track("TdC:Amministrazione:Login admin NOK", "Amministrazione", "Formato numero errato"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                AppUtils.showAlertDialog(this.admin, this.admin.getString(R.string.string_provisioning_error_numtel_title),
                                                         this.admin.getString(R.string.string_provisioning_error_numtel_wrong), this.admin,
                                                              null, android.R.string.ok, null);
                return;
            }
            if (!this.admin.lineNumber.startsWith("0")) { //$NON-NLS-1$
                OmnitureTracker.track("TdC:Amministrazione:Login admin NOK", "Amministrazione", "Formato numero errato"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                AppUtils.showAlertDialog(this.admin, this.admin.getString(R.string.string_provisioning_error_numtel_title),
                                                         this.admin.getString(R.string.string_provisioning_error_numtel_no_zero_start), this.admin,
                                                              null, android.R.string.ok, null);
                return;
            }
            // Rejects any non-digit that stripping keeps, such as * or #.
            if (!this.admin.lineNumber.matches("[0-9]+")) { //$NON-NLS-1$
                OmnitureTracker.track("TdC:Amministrazione:Login admin NOK", "Amministrazione", "Formato numero errato"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                AppUtils.showAlertDialog(this.admin, this.admin.getString(R.string.string_provisioning_error_numtel_title),
                                                this.admin.getString(R.string.string_provisioning_error_numtel_no_admitted_chars), this.admin,
                                                              null, android.R.string.ok, null);
                return;
            }
            // The password bounds come from ViewAdminCreate, so login and account creation apply
            // the same length rule.
            if (this.admin.password.length() < ViewAdminCreate.MIN_PASSWORD_LENGTH || this.admin.password.length() > ViewAdminCreate.MAX_PASSWORD_LENGTH) {
                OmnitureTracker.track("TdC:Amministrazione:Login admin NOK", "Amministrazione", "Lunghezza password non corretta"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                AppUtils.showAlertDialog(this.admin, this.admin.getString(R.string.string_administration_error_password_title),
                                                              this.admin.getString(R.string.string_administration_error_password_length), this.admin,
                                                                   null, android.R.string.ok, null);
                return;
            }
            // Checking isShowing avoids calling show() on a dialog that is already visible.
            if (this.admin.progressDialog != null && !this.admin.progressDialog.isShowing()) {
                this.admin.progressDialog.show();
            }
            // The runnable receives this listener and reaches ViewAdmin through its admin field.
            new Thread(new ViewAdminDelayedFetchRunnable(this)).start();
        }
    }
}
