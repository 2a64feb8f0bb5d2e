/*
 * Click handler that closes the owner fragment's busy dialog when present and then opens PIN
 * setup. Unlike the end-call handlers, it leaves EmboxManager data intact.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class CallHoldClickListener implements View.OnClickListener {
        final MessageListCallback owner;

        CallHoldClickListener(MessageListCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            if (this.owner.fragment.busyDialog != null) {
                this.owner.fragment.busyDialog.dismiss();
            }
            this.owner.fragment.openPinSetup();
        }
    }
