/*
 * Closes MainActivity's conflict dialog and does nothing more, so no pending filter list is
 * imported.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class MainActivityRefreshClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainActivityRefreshClickListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(final View view) {
        this.mainActivity.conflictDialog.dismiss();
    }
}
