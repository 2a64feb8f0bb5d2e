package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Ignores which button was pressed. Data is reset before refreshState is called, so the fragment
 * sees it already cleared.
 */
class DialogConfirmClickListener implements DialogInterface.OnClickListener {

    final VoicemailActivationCallback owner;

    DialogConfirmClickListener(VoicemailActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        owner.host.refreshState();
    }
}
