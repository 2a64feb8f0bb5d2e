/*
 * Dialog button handler that opens local PIN setup on the fragment reached through the callback's
 * holder, whatever the button index.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class GoToAccessDialogListener implements DialogInterface.OnClickListener {

    final PinResultCallback owner;

    GoToAccessDialogListener(PinResultCallback callback) {
        this.owner = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.holder.fragment.goToPinLocale();
    }
}
