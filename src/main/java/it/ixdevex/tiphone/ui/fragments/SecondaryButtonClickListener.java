/*
 * Click handler that dismisses the fragment's alert dialog if one is stored and then navigates
 * with goToPinLocale.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SecondaryButtonClickListener implements View.OnClickListener {
        final PinSettingsCallback owner;

        SecondaryButtonClickListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            if (this.owner.fragment.alertDialog != null) {
                this.owner.fragment.alertDialog.dismiss();
            }
            this.owner.fragment.goToPinLocale();
        }
    }
