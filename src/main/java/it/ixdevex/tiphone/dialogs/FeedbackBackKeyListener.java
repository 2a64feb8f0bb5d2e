/*
 * Keeps the feedback question dialog opened by RatingSubmitClickListener from closing on back, so
 * the user has to answer yes or no. Only the uncanceled release is consumed, which is the event
 * Dialog acts on.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FeedbackBackKeyListener implements DialogInterface.OnKeyListener {

    final RatingSubmitClickListener owner;

    FeedbackBackKeyListener(final RatingSubmitClickListener owner) {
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
