/*
 * Dialog button handler that keeps EmboxManager data and only calls goToAccediSegreteria(false) on
 * the fragment reached through the owner chain.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinDismissListener2 implements DialogInterface.OnClickListener {
        final PinRequestCallback owner;

        PinDismissListener2(PinRequestCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner.owner.fragment.goToAccediSegreteria(false);
        }
    }
