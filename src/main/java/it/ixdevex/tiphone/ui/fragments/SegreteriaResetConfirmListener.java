/*
 * Dialog-button handler that, for any button index, calls resetData on the shared EmboxManager. It
 * then calls goToPinLocale on the fragment reached three owners up the callback chain.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class SegreteriaResetConfirmListener implements DialogInterface.OnClickListener {
    final PinRequestCallback2 owner;

    SegreteriaResetConfirmListener(PinRequestCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        owner.owner.owner.fragment.goToPinLocale();
    }
}
