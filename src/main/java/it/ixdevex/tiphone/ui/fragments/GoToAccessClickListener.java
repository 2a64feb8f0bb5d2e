/*
 * Closes the fragment's confirmation dialog if one exists, then opens local PIN setup. The null
 * check lets the click work even when no confirm dialog was created.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class GoToAccessClickListener implements View.OnClickListener {

    final PinResultCallback owner;

    GoToAccessClickListener(PinResultCallback callback) {
        this.owner = callback;
    }

    public void onClick(View v) {
        if (owner.holder.fragment.confirmDialog != null) {
            owner.holder.fragment.confirmDialog.dismiss();
        }
        owner.holder.fragment.goToPinLocale();
    }
}
