/*
 * Dialog button handler used with PinRequestCallback that empties the owning fragment's PIN input
 * field, whichever button index is pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ClearInputDialogListener implements DialogInterface.OnClickListener {
    ClearInputDialogListener(final PinRequestCallback callback) {
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.owner.fragment.pinET.setText("");
    }

    final PinRequestCallback callback;
}
