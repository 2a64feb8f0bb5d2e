/*
 * Dialog button handler that opens PIN setup on the owner's fragment whatever button was pressed.
 * It neither dismisses anything nor clears data itself.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class CallHoldDialogListener implements DialogInterface.OnClickListener {
        final MessageListCallback owner;

        CallHoldDialogListener(MessageListCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner.fragment.openPinSetup();
        }
    }
