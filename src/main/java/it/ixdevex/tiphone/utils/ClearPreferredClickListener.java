/*
 * Dialog click handler that clears the default-activity choices recorded for package
 * 'it.ixdevex.tiphone', then closes the dialog through AppUtils.
 */
package it.ixdevex.tiphone.utils;

import android.content.DialogInterface;

import org.fenvavia.ngn.a_2;

final class ClearPreferredClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        a_2.d().getPackageManager().clearPackagePreferredActivities("it.ixdevex.tiphone");

        AppUtils.closeDialog(dialog);
    }
}
