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
        // Any button tells the service the GSM alert was accepted, then closes the dialog and
        // finishes the alert screen.
        TiEngine.getInstance().getService().onGsmAlertAccepted();
        alert.gsmDialog.dismiss();
        alert.finish();
    }
}
