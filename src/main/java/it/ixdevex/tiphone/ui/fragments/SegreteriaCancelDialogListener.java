/*
 * Dialog button handler that opens the configure-PIN activity through the host, whatever button
 * was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class SegreteriaCancelDialogListener implements DialogInterface.OnClickListener {
        final VoicemailActivationCallback owner;

        SegreteriaCancelDialogListener(VoicemailActivationCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner.host.openConfigurePinActivity();
        }
    }
