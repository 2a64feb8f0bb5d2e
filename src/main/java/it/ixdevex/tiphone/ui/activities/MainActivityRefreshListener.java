/*
 * Update-dialog button handler: it opens the app's store page through
 * AppUtils.openPlayStoreDefault and then dismisses MainActivity.updateDialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

class MainActivityRefreshListener implements View.OnClickListener {

    MainActivity activity;

    MainActivityRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openPlayStoreDefault(activity);
        activity.updateDialog.dismiss();
    }
}
