/*
 * Import button of MainActivity's conflict dialog: closes that dialog first, then adds the held
 * filter list through addImportedFilters, the same step as MainActivityListConfirmListener's -1
 * case.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import java.util.ArrayList;

class MainActivityListImportClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final ArrayList pendingList;

    MainActivityListImportClickListener(final MainActivity mainActivity, final ArrayList pendingList) {
        this.mainActivity = mainActivity;
        this.pendingList = pendingList;
    }

    @Override
    public void onClick(final View view) {
        this.mainActivity.conflictDialog.dismiss();
        this.mainActivity.addImportedFilters(this.pendingList);
    }
}
