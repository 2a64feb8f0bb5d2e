/*
 * Same action as SegreteriaResetConfirmListener for a dialog button. It calls resetData on
 * EmboxManager first, then goToPinLocale on the fragment three owners up, and ignores the button
 * index.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class SegreteriaResetDialogListener implements DialogInterface.OnClickListener {
    final PinRequestCallback2 owner;

    SegreteriaResetDialogListener(PinRequestCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.owner.owner.owner.fragment.goToPinLocale();
    }
}
