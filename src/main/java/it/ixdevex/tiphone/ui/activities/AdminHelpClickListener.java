/*
 * Click handler on ViewAdmin that shows the admin help text in an alert dialog titled with the
 * admin line string. The dialog offers the platform OK label and passes null for the remaining
 * arguments.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class AdminHelpClickListener implements View.OnClickListener {
    final ViewAdmin admin;
    AdminHelpClickListener(final ViewAdmin admin) { this.admin = admin; }
    @Override public void onClick(View view) {
        AppUtils.showAlertDialog(this.admin, this.admin.getString(R.string.admin_line),
                                                 this.admin.getString(R.string.admin_help), this.admin,
                                                 null, android.R.string.ok, null);
    }
}
