/*
 * Click handler that dismisses the host's stored dialog if present, clears EmboxManager data and
 * then calls refreshState, so the refresh sees the reset data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class SegreteriaOkClickListener implements View.OnClickListener {
        final VoicemailActivationCallback owner;

        SegreteriaOkClickListener(VoicemailActivationCallback owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            if (this.owner.host.dialog != null) {
                this.owner.host.dialog.dismiss();
            }
            EmboxManager.getInstance().resetData();
            this.owner.host.refreshState();
        }
    }
