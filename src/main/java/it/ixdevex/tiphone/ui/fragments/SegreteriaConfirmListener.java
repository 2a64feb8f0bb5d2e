/*
 * Dialog button handler that clears EmboxManager data before calling refreshState on the host, so
 * the refresh starts from the reset data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class SegreteriaConfirmListener implements DialogInterface.OnClickListener {
        final VoicemailActivationCallback owner;

        SegreteriaConfirmListener(VoicemailActivationCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.host.refreshState();
        }
    }
