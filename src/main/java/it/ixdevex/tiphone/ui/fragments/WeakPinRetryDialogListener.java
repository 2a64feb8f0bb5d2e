/*
 * Dialog-button handler for the WEAK_PIN_USED alert that calls openPinConfiguration without
 * touching the fragment's busy dialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class WeakPinRetryDialogListener implements DialogInterface.OnClickListener {
    final MessageListCallback callback;

    WeakPinRetryDialogListener(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.callback.fragment.openPinConfiguration();
    }
}
