package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

import it.ixdevex.tiphone.ngn.TiEngine;

class GsmAlertDialogListener implements DialogInterface.OnClickListener {
    final ViewGSMAlert alert;
    GsmAlertDialogListener(ViewGSMAlert viewGSMAlert) {
        alert = viewGSMAlert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button stops the call waiting tone started with the alert, then closes the dialog
        // and finishes the alert screen.
        TiEngine.getInstance().j().j();
        alert.gsmDialog.dismiss();
        alert.finish();
    }
}
