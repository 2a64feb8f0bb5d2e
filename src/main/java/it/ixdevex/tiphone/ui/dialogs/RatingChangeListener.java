/*
 * Keeps a RatingDialog's buttons in step with its rating bar and stores the rating truncated to
 * whole stars.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;
import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

  final RatingDialog dialog;

  RatingChangeListener(RatingDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onRatingChanged(RatingBar r, float rating, boolean fromUser) {

    // 4 or more shows only ok, above 0 shows only cancel, and 0 hides both. For example, 3.5 shows
    // cancel and stores 3.
    if (rating >= 4) {
      dialog.okButton.setVisibility(View.VISIBLE);
      dialog.cancelButton.setVisibility(View.GONE);
    } else if (rating > 0) {
      dialog.cancelButton.setVisibility(View.VISIBLE);
      dialog.okButton.setVisibility(View.GONE);
    } else {
      dialog.cancelButton.setVisibility(View.GONE);
      dialog.okButton.setVisibility(View.GONE);
    }

    dialog.rating = (int) rating;
  }
}
