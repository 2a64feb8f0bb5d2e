package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;

/**
 * Continue of ViewAdminCreate: passes the fixed line number and the chosen password to
 * ViewAdminMobile, which asks for the mobile number.
 */
class AdminCreateSubmitListener implements View.OnClickListener {
    final ViewAdminCreate activity;

    AdminCreateSubmitListener(ViewAdminCreate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(this.activity, ViewAdminMobile.class);
        final Bundle bundle = new Bundle();
        bundle.putString("TGU", PhoneNumberUtils.stripSeparators(this.activity.fixedNumberInput.getText().toString()));
        bundle.putString("Pw", this.activity.password.getText().toString());
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
