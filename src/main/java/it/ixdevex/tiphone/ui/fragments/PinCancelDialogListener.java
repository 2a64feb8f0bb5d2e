/*
 * Dialog button handler that clears EmboxManager data and then calls goToAccediSegreteria(false)
 * on the fragment reached through two owner links.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinCancelDialogListener implements DialogInterface.OnClickListener {
        final PinRequestCallback owner;

        PinCancelDialogListener(PinRequestCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.owner.fragment.goToAccediSegreteria(false);
        }
    }
