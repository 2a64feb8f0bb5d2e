/*
 * Keeps a MessageDialogFragment dialog from closing on back; with touch outside also off, it ends
 * through its OK or optional cancel button. The key-down event is left to default handling.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MessageBackKeyListener implements DialogInterface.OnKeyListener {

    final MessageDialogFragment owner;

    MessageBackKeyListener(final MessageDialogFragment owner) {
        this.owner = owner;
    }

    // Consumes a completed back key press so the dialog stays open.
    @Override
    public boolean onKey(final DialogInterface paramDialogInterface,
            final int paramInt, final KeyEvent paramKeyEvent) {
        return paramInt == KeyEvent.KEYCODE_BACK
                && paramKeyEvent.getAction() == KeyEvent.ACTION_UP
                && !paramKeyEvent.isCanceled();
    }
}
