/*
 * Click handler reached three owners deep. It dismisses the fragment's alert dialog when one
 * exists, then calls goToConfigurePin; the null check lets the click work when no alert was shown.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinLocaleOpenClickListener2 implements View.OnClickListener {
    final PinRequestCallback2 owner;

    PinLocaleOpenClickListener2(PinRequestCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(View view) {
        if(owner.owner.owner.fragment.alertDialog != null) {
            owner.owner.owner.fragment.alertDialog.dismiss();
        }

        owner.owner.owner.fragment.goToConfigurePin();
    }
}
