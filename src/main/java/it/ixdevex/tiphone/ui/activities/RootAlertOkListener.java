/*
 * Acknowledge button of the rooted-phone warning. It turns off future alerts when removeDialog
 * returns true, then dismisses the dialog without finishing RootWarningActivity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.status.AppPreferences;

class RootAlertOkListener implements View.OnClickListener {

    final RootWarningActivity activity;

    RootAlertOkListener(RootWarningActivity rootWarningActivity) {
        activity = rootWarningActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dialog.removeDialog()) {
            AppPreferences.ShowRootAlert.setShowRootAlert(false);
        }
        activity.dialog.dismiss();
    }
}
