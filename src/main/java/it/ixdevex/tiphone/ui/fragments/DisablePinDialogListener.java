/*
 * Dialog-button counterpart of DisablePinClickListener. Whatever button fires, it calls resetData
 * on the shared EmboxManager, then goToAccediSegreteria(false) on the fragment two owners up.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class DisablePinDialogListener implements DialogInterface.OnClickListener {
    final PinRequestCallback owner;

    DisablePinDialogListener(PinRequestCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        owner.owner.fragment.goToAccediSegreteria(false);
    }
}
