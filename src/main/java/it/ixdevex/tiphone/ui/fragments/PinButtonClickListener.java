/*
 * Click handler that closes the fragment's confirm dialog when present and then calls
 * goToAccediSegreteria(false). The fragment is reached through two owner links.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinButtonClickListener implements View.OnClickListener {
        final PinRequestCallback owner;

        PinButtonClickListener(PinRequestCallback owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            if (this.owner.owner.fragment.confirmDialog != null) {
                this.owner.owner.fragment.confirmDialog.dismiss();
            }
            this.owner.owner.fragment.goToAccediSegreteria(false);
        }
    }
