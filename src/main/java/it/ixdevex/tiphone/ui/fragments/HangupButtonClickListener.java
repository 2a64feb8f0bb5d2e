/*
 * Click handler that closes the owner fragment's busy dialog if one exists, wipes EmboxManager
 * data and sends the fragment back home with goHome.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class HangupButtonClickListener implements View.OnClickListener {
        final MessageListCallback owner;

        HangupButtonClickListener(MessageListCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            // The null check allows the handler to run whether or not a busy dialog was stored.
            if (this.owner.fragment.busyDialog != null) {
                this.owner.fragment.busyDialog.dismiss();
            }
            EmboxManager.getInstance().resetData();
            this.owner.fragment.goHome();
        }
    }
