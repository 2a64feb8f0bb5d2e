/*
 * Dialog button handler that clears EmboxManager data and then calls goHome on the owner's
 * fragment, whichever button was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class HangupConfirmListener implements DialogInterface.OnClickListener {
        final MessageListCallback owner;

        HangupConfirmListener(MessageListCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.fragment.goHome();
        }
    }
