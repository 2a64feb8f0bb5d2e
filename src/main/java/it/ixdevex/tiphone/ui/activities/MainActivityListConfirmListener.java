/*
 * Confirms importing a pending filter list: -1 closes the dialog and hands the held ArrayList to
 * MainActivity.addImportedFilters; -2 closes it without importing; any other value does nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

import java.util.ArrayList;

class MainActivityListConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final ArrayList pendingList;

    MainActivityListConfirmListener(final MainActivity mainActivity, final ArrayList pendingList) {
        this.mainActivity = mainActivity;
        this.pendingList = pendingList;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        if (n == -1) {
            dialogInterface.dismiss();
            this.mainActivity.addImportedFilters(this.pendingList);
        } else if (n == -2) {
            dialogInterface.dismiss();
        }
    }
}
