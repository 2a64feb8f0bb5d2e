/*
 * Dialog-button form of the import prompt: -1 closes the dialog, requests storage permission with
 * the held intent and tracks the import, the same steps as MainActivityIntentImportClickListener;
 * -2 only closes it; other values leave the dialog open.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

class MainActivityIntentImportListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final Intent importIntent;

    MainActivityIntentImportListener(final MainActivity mainActivity, final Intent importIntent) {
        this.mainActivity = mainActivity;
        this.importIntent = importIntent;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        if (n == -1) {
            dialogInterface.dismiss();
            this.mainActivity.requestStoragePermission(this.importIntent);
            app.analytics.OmnitureTracker.track("TdC:Stop Disturbatori:Importazione liste", "Stop Disturbatori");
        } else if (n == -2) {
            dialogInterface.dismiss();
        }
    }
}
