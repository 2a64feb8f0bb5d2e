/*
 * Dialog button handler that clears the EmboxManager data and then calls goToAccediSegreteria() on
 * the fragment reached through three owner links, so that screen starts from cleared data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class DialogOkListener implements DialogInterface.OnClickListener {
    final PinRequestCallback2 owner;

    DialogOkListener(PinRequestCallback2 pinRequestCallback2) {
        this.owner = pinRequestCallback2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        owner.owner.owner.fragment.goToAccediSegreteria();
    }
}
