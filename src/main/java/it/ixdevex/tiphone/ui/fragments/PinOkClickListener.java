/*
 * Click handler that dismisses the fragment's confirm dialog if one is stored, then calls
 * goToAccediSegreteria(false) without clearing EmboxManager data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinOkClickListener implements View.OnClickListener {
        final PinRequestCallback owner;

        PinOkClickListener(PinRequestCallback owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            if (this.owner.owner.fragment.confirmDialog != null) {
                this.owner.owner.fragment.confirmDialog.dismiss();
            }
            this.owner.owner.fragment.goToAccediSegreteria(false);
        }
    }
