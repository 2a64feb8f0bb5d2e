/*
 * Clears the local voicemail configuration, then calls goToAccediSegreteria(false) on the fragment
 * reached through the callback's holder. The button index is ignored, so any button wired to this
 * listener does both steps.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class DisableConfirmListener implements DialogInterface.OnClickListener {

    final PinResultCallback owner;

    DisableConfirmListener(PinResultCallback callback) {
        this.owner = callback;
    }

    public void onClick(DialogInterface dialog, int i) {
        // reset su configurazione locale
        EmboxManager.getInstance().resetData();
        owner.holder.fragment.goToAccediSegreteria(false);
    }
}
