/*
 * Dialog button handler that, for any button, clears the EmboxManager data and then calls
 * goToAccediSegreteria(false) on the fragment behind the callback's owner.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinSetDialogListener implements DialogInterface.OnClickListener {
    final PinRequestCallback pagerItem;

    PinSetDialogListener(PinRequestCallback pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        pagerItem.owner.fragment.goToAccediSegreteria(false);
    }
}
