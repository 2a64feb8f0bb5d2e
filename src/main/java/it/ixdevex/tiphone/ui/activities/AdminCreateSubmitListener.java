package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Continue of ViewAdminCreate: checks the fixed line number and the chosen password with the rules
 * of the administrator login (the first failing rule shows its alert), then passes them and the
 * password's strength to ViewAdminMobile, which asks for the mobile number.
 */
class AdminCreateSubmitListener implements View.OnClickListener {
    final ViewAdminCreate activity;

    AdminCreateSubmitListener(ViewAdminCreate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final String tgu = PhoneNumberUtils.stripSeparators(this.activity.fixedNumberInput.getText().toString());
        final String password = this.activity.password.getText().toString();
        if (tgu.length() < 6 || tgu.length() > 11) {
            alert(R.string.string_provisioning_error_numtel_title, R.string.string_provisioning_error_numtel_wrong);
        } else if (!tgu.startsWith("0")) {
            alert(R.string.string_provisioning_error_numtel_title, R.string.string_provisioning_error_numtel_no_zero_start);
        } else if (!tgu.matches("[0-9]+")) {
            alert(R.string.string_provisioning_error_numtel_title, R.string.string_provisioning_error_numtel_no_admitted_chars);
        } else if (password.length() < ViewAdminCreate.MIN_PASSWORD_LENGTH || password.length() > ViewAdminCreate.MAX_PASSWORD_LENGTH) {
            alert(R.string.string_administration_error_password_title, R.string.string_administration_error_password_length);
        } else {
            final Intent intent = new Intent(this.activity, ViewAdminMobile.class);
            final Bundle bundle = new Bundle();
            bundle.putString("TGU", tgu);
            bundle.putString("Pw", password);
            bundle.putInt("security_strength", this.activity.passwordStrength);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }

    private void alert(int title, int message) {
        AppUtils.showAlertDialog(this.activity, this.activity.getString(title), this.activity.getString(message),
                this.activity, null, android.R.string.ok, null);
    }
}
