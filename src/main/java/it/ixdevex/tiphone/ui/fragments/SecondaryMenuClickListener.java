/*
 * Click handler that closes the fragment's alert dialog if present and then pops the fragment
 * manager's back stack.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SecondaryMenuClickListener implements View.OnClickListener {
        final PinSettingsCallback owner;

        SecondaryMenuClickListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            if (this.owner.fragment.alertDialog != null) {
                this.owner.fragment.alertDialog.dismiss();
            }
            this.owner.fragment.getFragmentManager().popBackStack();
        }
    }
