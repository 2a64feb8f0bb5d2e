/*
 * Key listener for the GSM alert dialog. A back key release that was not canceled cancels the
 * dialog, finishes ViewGSMAlert and consumes the event; every other key passes through untouched.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GsmAlertKeyListener implements DialogInterface.OnKeyListener {
    final ViewGSMAlert alert;
    GsmAlertKeyListener(ViewGSMAlert viewGSMAlert) {
        alert = viewGSMAlert;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && !event.isCanceled()) {
            dialog.cancel();
            alert.finish();
            return true;
        }
        return false;
    }
}
