/*
 * Exit button of the rooted-phone warning. It turns off future alerts when removeDialog returns
 * true, cleans up the account manager without restarting, and then closes RootWarningActivity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.AppPreferences;

class RootAlertExitListener implements View.OnClickListener {

    final RootWarningActivity activity;

    RootAlertExitListener(RootWarningActivity rootWarningActivity) {
        activity = rootWarningActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dialog.removeDialog()) {
            AppPreferences.ShowRootAlert.setShowRootAlert(false);
        }

        AccountManager2.getInstance().cleanupWithoutRestart();
        activity.finish();
    }
}
