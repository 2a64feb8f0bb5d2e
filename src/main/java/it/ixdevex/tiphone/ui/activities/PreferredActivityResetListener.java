/*
 * OK action of the pre-21 preferred-activity dialog: it clears the preferred activities of the
 * it.ixdevex.tiphone package, hides that option and dismisses settings.customDialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class PreferredActivityResetListener implements View.OnClickListener {

    PreferredActivityClickListener parent;

    PreferredActivityResetListener(PreferredActivityClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {

        parent.settings.getPackageManager().clearPackagePreferredActivities("it.ixdevex.tiphone");
        // Resetting the flag makes any later PreferredActivityClickListener click do nothing.
        parent.settings.packagePreferred = false;
        parent.settings.hidePreferredActivities();
        parent.settings.customDialog.dismiss();
    }
}
