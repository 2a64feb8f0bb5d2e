/*
 * Click handler that closes the owner fragment's busy dialog if one is showing, clears
 * EmboxManager data and then returns the fragment to its home screen.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class CallEndClickListener implements View.OnClickListener {
        final MessageListCallback owner;

        CallEndClickListener(MessageListCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            // The null check lets the handler run even when no busy dialog was ever stored.
            if (this.owner.fragment.busyDialog != null) {
                this.owner.fragment.busyDialog.dismiss();
            }
            EmboxManager.getInstance().resetData();
            this.owner.fragment.goHome();
        }
    }
