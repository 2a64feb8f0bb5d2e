package it.ixdevex.tiphone.ui.activities;

import android.graphics.Color;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountAdminManager;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Confirm button of the mobile-number dialog below API 21: the same request as the positive
 * button handled in ViewAdminMobile.onClick.
 */
class ConfirmClickListener implements View.OnClickListener {
    final ViewAdminMobile activity;

    ConfirmClickListener(ViewAdminMobile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirmDialog.dismiss();
        if (AppInitializer.isWifiConnected()) {
            this.activity.continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
            this.activity.continueButton.setEnabled(false);
            this.activity.continueButton.setTextColor(Color.WHITE);
            this.activity.requestId = AccountAdminManager.getInstance().initAdminAccount(this.activity.tgu, "+39" + this.activity.mobileNumber);
            if (this.activity.progressDialog != null) {
                if (this.activity.progressDialog.isShowing())
                    this.activity.progressDialog.dismiss();
                this.activity.progressDialog = AppUtils.createProgressDialog(this.activity, this.activity.getString(R.string.string_provisioning_request_otp_inprogress), false);
                this.activity.progressDialog.show();
            }
        } else {
            AppUtils.showAlertDialog(this.activity, this.activity.getString(R.string.string_ws_error_title),
                    this.activity.getString(R.string.string_error_wifi_check), this.activity, null, android.R.string.ok, null);
        }
    }
}
