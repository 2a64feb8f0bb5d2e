/*
 * No button of the feedback question. It dismisses the RatingDialogFragment reached through
 * owner.owner.owner, then reports LOW_RATING_REFUSED_TO_GIVE_FEEDBACK with the rating still held
 * by the bar. The AlertDialog closes itself after the click.
 */
package it.ixdevex.tiphone.dialogs;

import android.content.DialogInterface;

import it.ixdevex.tiphone.ui.dialogs.OnRatingListener;
import org.fenvavia.ngn.utils.NgnLogger;

class FeedbackCancelListener implements DialogInterface.OnClickListener {

    final RatingSubmitClickListener owner;

    FeedbackCancelListener(final RatingSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        owner.owner.owner.dismiss();

        owner.owner.owner.ratingListener.onRatingAction(OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, owner.ratingBar.getRating());

        NgnLogger.logDebug(RatingDialogFragment.TAG, "Canceled the feedback dialog");
    }
}
