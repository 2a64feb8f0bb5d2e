/*
 * Cancel button of the rating dialog: it dismisses the dialog and reports DISMISSED_WITH_CROSS to
 * the host. It passes the rating the bar holds at that moment, which can be nonzero if stars were
 * picked first.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

import it.ixdevex.tiphone.ui.dialogs.OnRatingListener;

class RatingCancelListener implements DialogInterface.OnClickListener {

    final RatingDialogFragment owner;

    RatingCancelListener(final RatingDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        owner.dismiss();
        owner.ratingListener.onRatingAction(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS, owner.ratingBar.getRating());
    }
}
