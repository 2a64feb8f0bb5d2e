package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

/**
 * Button of the weak Wi-Fi encryption alert (API 21+ dialog): the association is blocked on this network, so the screen closes.
 */
class AccessoCodeDialogListener implements DialogInterface.OnClickListener {
    final ViewAccessoCode activity;

    AccessoCodeDialogListener(ViewAccessoCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
