/*
 * DialogInterface button handler that closes MainActivity.messageDialog, whichever button was
 * pressed.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class MainActivityDialogListener implements DialogInterface.OnClickListener {

    MainActivity activity;

    MainActivityDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The null check covers the case where no message dialog exists yet.
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }

    }
}
