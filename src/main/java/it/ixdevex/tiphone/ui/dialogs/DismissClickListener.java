/*
 * Close-control handler for a RatingDialog. It dismisses the dialog, then reports
 * DISMISSED_WITH_CROSS with the bar's current star value.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final RatingDialog dialog;

  DismissClickListener(RatingDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    dialog.dismiss();
    dialog.ratingListener.onRatingAction(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS,
        dialog.ratingBar.getRating());
  }
}
