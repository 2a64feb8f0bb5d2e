package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Handles the agree button of the feedback dialog. The mail intent is built first, then the
 * listener is notified, and dismiss() is called last.
 */
class FeedbackAgreeClickListener implements View.OnClickListener {

    final SendEmailDialog dialog;

    FeedbackAgreeClickListener(SendEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // sendEmail reads its subject, body and recipient from the arguments. Any exception it
        // raises is caught inside it, so the notification below still runs.
        dialog.sendEmail();
        dialog.ratingListener.onRatingAction(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, dialog.getArguments().getFloat("get-rating"));
        NgnLogger.logDebug(SendEmailDialog.TAG,"Agreed to provide feedback");
        dialog.dismiss();
    }
}
