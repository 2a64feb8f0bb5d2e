/*
 * Dialog button handler that sends SegreteriaFragment's servizi view back to its first page.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SegreteriaFragment owner;

    CancelClickListener(SegreteriaFragment segreteriaFragment) {
        this.owner = segreteriaFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When servizi is null the click does nothing.
        if (owner.servizi != null) {
            owner.servizi.selectPage(0);
        }
    }
}
