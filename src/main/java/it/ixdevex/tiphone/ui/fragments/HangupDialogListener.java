/*
 * Dialog button handler that resets EmboxManager data and then returns the owner's fragment home,
 * without looking at the button index.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class HangupDialogListener implements DialogInterface.OnClickListener {
        final MessageListCallback owner;

        HangupDialogListener(MessageListCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            EmboxManager.getInstance().resetData();
            this.owner.fragment.goHome();
        }
    }
