/*
 * Import button in MainActivity's import dialog: closes the dialog, requests storage permission
 * with the held import intent, and records the list-import event with OmnitureTracker.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

class MainActivityIntentImportClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final Intent importIntent;

    MainActivityIntentImportClickListener(final MainActivity mainActivity, final Intent importIntent) {
        this.mainActivity = mainActivity;
        this.importIntent = importIntent;
    }

    @Override
    public void onClick(final View view) {
        this.mainActivity.importDialog.dismiss();
        this.mainActivity.requestStoragePermission(this.importIntent);
        app.analytics.OmnitureTracker.track("TdC:Stop Disturbatori:Importazione liste", "Stop Disturbatori");
    }
}
