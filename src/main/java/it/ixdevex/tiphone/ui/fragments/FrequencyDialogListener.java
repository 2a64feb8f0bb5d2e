/*
 * Dialog button handler that ignores which button was pressed, resets EmboxManager data and then
 * moves the host's fragment on with goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class FrequencyDialogListener implements DialogInterface.OnClickListener {
        final ActivationCompletionCallback owner;

        FrequencyDialogListener(ActivationCompletionCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.host.fragment.goToAccediSegreteria();
        }
    }
