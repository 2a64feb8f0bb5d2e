/*
 * Low-rating handler for a RatingDialog. With feedback enabled it opens a SendEmailDialog carrying
 * the dialog's address, subject, body, colors, icon, current rating and listener. Otherwise it
 * reports LOW_RATING directly. In both cases it then sets the rated flag.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class FeedbackClickListener implements View.OnClickListener {

  final RatingDialog dialog;

  FeedbackClickListener(RatingDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    if (dialog.feedbackEnabled) {

      // The listener is passed to the email dialog, so no action is reported here in this branch.
      SendEmailDialog
          .newInstance(dialog.feedbackEmail, dialog.feedbackSubject, dialog.feedbackBody,
              dialog.titleBackgroundColor, dialog.bodyBackgroundColor, dialog.titleTextColor,
              dialog.bodyTextColor, dialog.appIconResId, dialog.lineDividerColor,
              dialog.okButtonTextColor, dialog.okButtonBackgroundColor,
              dialog.ratingBar.getRating(), dialog.ratingListener)
          .show(dialog.getFragmentManager(), "send-email-dialog");

      dialog.dismiss();

      NgnLogger.logDebug(RatingDialog.LOG_TAG, "No: open the feedback dialog");
    } else {

      dialog.dismiss();
      dialog.ratingListener.onRatingAction(OnRatingListener.RatingAction.LOW_RATING,
          dialog.ratingBar.getRating());
    }

    // Runs in both branches, so the flag is set no matter what happens later in the email dialog.
    RatingDialog.setRated(a_2.d(), true);
  }
}
