/*
 * Click handler that only dismisses the fragment's alert dialog when one is stored, with no
 * navigation and no data change.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SecondaryNoopClickListener implements View.OnClickListener {
        final PinSettingsCallback owner;

        SecondaryNoopClickListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            if (this.owner.fragment.alertDialog != null) {
                this.owner.fragment.alertDialog.dismiss();
            }
        }
    }
