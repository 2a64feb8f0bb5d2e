/*
 * Secondary button of MainActivity's import dialog: dismisses it without requesting permission or
 * tracking an import.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class MainActivitySecondaryClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainActivitySecondaryClickListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(final View view) {
        this.mainActivity.importDialog.dismiss();
    }
}
