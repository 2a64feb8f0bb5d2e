/*
 * Click handler that dismisses the fragment's confirm dialog if one is stored and then calls
 * goToAccediSegreteria(false), going through the owner chain to reach the fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinConfirmClickListener2 implements View.OnClickListener {
        final PinRequestCallback owner;

        PinConfirmClickListener2(PinRequestCallback owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            if (this.owner.owner.fragment.confirmDialog != null) {
                this.owner.owner.fragment.confirmDialog.dismiss();
            }
            this.owner.owner.fragment.goToAccediSegreteria(false);
        }
    }
