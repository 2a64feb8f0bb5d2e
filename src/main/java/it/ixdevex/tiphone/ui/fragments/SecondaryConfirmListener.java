/*
 * Dialog button handler that pops the fragment manager's back stack, returning to the previous
 * entry, whatever button was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class SecondaryConfirmListener implements DialogInterface.OnClickListener {
        final PinSettingsCallback owner;

        SecondaryConfirmListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner.fragment.getFragmentManager().popBackStack();
        }
    }
