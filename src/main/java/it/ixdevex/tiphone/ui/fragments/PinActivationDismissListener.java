/*
 * Dialog button handler for VoicemailActivationCallback that clears the EmboxManager data and then
 * asks the host fragment to refresh its state, in that order.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinActivationDismissListener implements DialogInterface.OnClickListener {
    PinActivationDismissListener(final VoicemailActivationCallback holder) {
        this.holder = holder;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        EmboxManager.getInstance().resetData();
        this.holder.host.refreshState();
    }

    final VoicemailActivationCallback holder;
}
