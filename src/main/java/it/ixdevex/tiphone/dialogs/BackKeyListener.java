/*
 * Key listener for the choice dialog that keeps the back key from closing it. Dialog acts on back
 * only when the key is released, so consuming the uncanceled ACTION_UP is enough, and the key-down
 * event passes through.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final ChoiceDialogFragment owner;

    BackKeyListener(final ChoiceDialogFragment owner) {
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
