/*
 * Dialog button handler that clears EmboxManager data and calls goToAccediSegreteria on the host's
 * fragment for any button, without dismissing a dialog itself.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class FrequencyCancelListener implements DialogInterface.OnClickListener {
        final ActivationCompletionCallback owner;

        FrequencyCancelListener(ActivationCompletionCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.host.fragment.goToAccediSegreteria();
        }
    }
