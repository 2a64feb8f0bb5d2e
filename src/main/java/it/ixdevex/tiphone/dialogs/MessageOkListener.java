/*
 * OK button handler, with the same precedence as the cancel one: the custom listener first, then
 * the host found in onCreateDialog. Either one gets which == BUTTON_POSITIVE.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener {

    final MessageDialogFragment owner;

    MessageOkListener(final MessageDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        if (owner.customListener != null) {
            owner.customListener.onClick(paramDialogInterface, paramInt);
        } else if (owner.hostListener != null) {
            owner.hostListener.onClick(paramDialogInterface, paramInt);
        }
    }
}
