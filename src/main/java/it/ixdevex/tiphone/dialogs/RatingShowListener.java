/*
 * Fills RatingDialogFragment.positiveButton at show time, the point where AlertDialog has built
 * its buttons, so RatingBarChangeListener can later enable it and set its handler.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RatingShowListener implements DialogInterface.OnShowListener {

    final RatingDialogFragment owner;

    RatingShowListener(final RatingDialogFragment owner) {
        this.owner = owner;
    }

    // The OK button stays disabled until a rating is chosen.
    @Override
    public void onShow(final DialogInterface paramDialogInterface) {
        owner.positiveButton = ((AlertDialog) paramDialogInterface)
                .getButton(DialogInterface.BUTTON_POSITIVE);
        owner.positiveButton.setEnabled(false);
    }
}
