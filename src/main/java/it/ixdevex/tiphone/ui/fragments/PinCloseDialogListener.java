/*
 * Dialog button handler that, whichever button was pressed, clears the EmboxManager data and then
 * has the host refresh its state from the cleared data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinCloseDialogListener implements DialogInterface.OnClickListener {
    final VoicemailActivationCallback pagerItem;

    PinCloseDialogListener(VoicemailActivationCallback pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        pagerItem.host.refreshState();
    }
}
