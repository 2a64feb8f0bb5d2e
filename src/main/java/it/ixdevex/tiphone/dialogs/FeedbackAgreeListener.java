/*
 * Yes button of the feedback question. owner.owner.owner walks from RatingSubmitClickListener
 * through RatingBarChangeListener to the RatingDialogFragment, which is dismissed before its
 * rating listener hears LOW_RATING_GAVE_FEEDBACK with the current bar rating.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

import it.ixdevex.tiphone.ui.dialogs.OnRatingListener;
import org.fenvavia.ngn.utils.NgnLogger;

class FeedbackAgreeListener implements DialogInterface.OnClickListener {

    final RatingSubmitClickListener owner;

    FeedbackAgreeListener(final RatingSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        owner.owner.owner.dismiss();

        owner.owner.owner.ratingListener.onRatingAction(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, owner.ratingBar.getRating());

        NgnLogger.logDebug(RatingDialogFragment.TAG, "Agreed to provide feedback");
    }
}
