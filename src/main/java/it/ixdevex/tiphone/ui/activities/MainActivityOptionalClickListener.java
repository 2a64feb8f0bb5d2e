/*
 * View click counterpart of MainActivityDialogListener: it dismisses MainActivity.messageDialog
 * when one exists and otherwise does nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class MainActivityOptionalClickListener implements View.OnClickListener {

    MainActivity activity;

    MainActivityOptionalClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }

    }
}
