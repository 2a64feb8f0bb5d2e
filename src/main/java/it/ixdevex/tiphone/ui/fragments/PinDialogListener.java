/*
 * Dialog button handler that calls goToAccediSegreteria(false) on the fragment behind two owner
 * links, whatever button was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinDialogListener implements DialogInterface.OnClickListener {
        final PinRequestCallback owner;

        PinDialogListener(PinRequestCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner.owner.fragment.goToAccediSegreteria(false);
        }
    }
