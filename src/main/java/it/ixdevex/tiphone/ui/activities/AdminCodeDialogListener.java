package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

/**
 * Button of the expired-code alert (API 21+ dialog): back to code creation, closing this screen.
 */
class AdminCodeDialogListener implements DialogInterface.OnClickListener {
    final ViewAdminCode activity;

    AdminCodeDialogListener(ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.goToCreate();
        this.activity.finish();
    }
}
