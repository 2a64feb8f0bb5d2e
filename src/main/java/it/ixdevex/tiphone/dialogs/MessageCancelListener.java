/*
 * Cancel button handler of MessageDialogFragment. A listener given through setCustomListener takes
 * precedence over the host, and when neither is set the click does nothing beyond the dialog's own
 * dismissal.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

class MessageCancelListener implements DialogInterface.OnClickListener {

    final MessageDialogFragment owner;

    MessageCancelListener(final MessageDialogFragment owner) {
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
