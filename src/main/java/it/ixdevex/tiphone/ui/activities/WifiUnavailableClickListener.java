package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class WifiUnavailableClickListener implements View.OnClickListener {

    final NumberDetailActivity activity;

    WifiUnavailableClickListener(NumberDetailActivity numbertavailableActivity) {
        activity = numbertavailableActivity;
    }

    @Override
    public void onClick(View v) {
        // Only one dialog is shown. The option dialog below is tried only when the first call gave
        // no fragment: when it failed, or on API 21 and later, where the dialog queue drops the
        // option dialog as a duplicate of the first.
        activity.alertDialog = AppUtils.showYesNoDialog(activity,
                activity.getString(R.string.dialog_wifi_unavailable_title),
                activity.getString(R.string.dialog_wifi_unavailable),
                new LocationSettingsClickListener(this),
                null,
                activity.getString(R.string.option_impostazioni),
                activity.getString(R.string.label_btn_cancel),
                true, new LocationDialogListener(this));
        // This option dialog's button listener opens the system location settings.
        if (activity.alertDialog == null)
            activity.alertDialog = AppUtils.showAlertDialogWithOption(activity,
                    activity.getString(R.string.dialog_wifi_unavailable_title),
                    activity.getString(R.string.dialog_wifi_unavailable), activity,
                    new LocationSettingsButtonListener(this), R.string.option_impostazioni,
                    false, new LocationSettingsListener(this));
    }
}
