/*
 * Dialog button handler that first clears EmboxManager data and then calls goToAccediSegreteria on
 * the host's fragment, whatever button produced the click.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class FrequencyDisconnectDialogListener implements DialogInterface.OnClickListener {
        final ActivationCompletionCallback owner;

        FrequencyDisconnectDialogListener(ActivationCompletionCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.host.fragment.goToAccediSegreteria();
        }
    }
