/*
 * Cancel button of the feedback dialog: dismisses it first, then reports
 * LOW_RATING_REFUSED_TO_GIVE_FEEDBACK with the rating from the dialog's arguments, the reverse
 * order of the agree button.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

import org.fenvavia.ngn.utils.NgnLogger;

class FeedbackCancelClickListener implements View.OnClickListener {

    final SendEmailDialog dialog;

    FeedbackCancelClickListener(SendEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.ratingListener.onRatingAction(OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, dialog.getArguments().getFloat("get-rating"));
        NgnLogger.logDebug(SendEmailDialog.TAG, "Canceled the feedback dialog");
    }
}
