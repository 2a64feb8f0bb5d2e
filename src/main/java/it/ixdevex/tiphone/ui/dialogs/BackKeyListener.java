/*
 * Consumes the Back key release, when it was not canceled, only while the owning fragment is
 * modal, so a modal dialog stays open; every other key passes through.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final CustomDialogFragment dialog;

    BackKeyListener(CustomDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return dialog.modal && (keyCode == KeyEvent.KEYCODE_BACK) &&
                (keyEvent.getAction() == KeyEvent.ACTION_UP) && !keyEvent.isCanceled();
    }
}
