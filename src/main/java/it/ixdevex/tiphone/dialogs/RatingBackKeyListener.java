/*
 * Blocks the back key on the rating dialog, so the dialog is left through its buttons. As in the
 * other back listeners, only the uncanceled release is consumed.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RatingBackKeyListener implements DialogInterface.OnKeyListener {

    final RatingDialogFragment owner;

    RatingBackKeyListener(final RatingDialogFragment owner) {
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
