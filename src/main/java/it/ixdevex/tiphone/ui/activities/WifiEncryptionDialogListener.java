package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

/**
 * Button of the weak Wi-Fi encryption alert (API 21+ dialog): the code cannot be sent on this network, so the screen closes.
 */
class WifiEncryptionDialogListener implements DialogInterface.OnClickListener {
    final ViewAdminCode activity;

    WifiEncryptionDialogListener(ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
