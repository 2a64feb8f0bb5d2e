/*
 * Parcelable callback reporting which rating outcome happened and the star value at that moment,
 * so it can travel inside Bundles.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {

  enum RatingAction {
    HIGH_RATING_WENT_TO_GOOGLE_PLAY,
    LOW_RATING_GAVE_FEEDBACK,
    LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
    LOW_RATING,
    DISMISSED_WITH_CROSS,
    SHARED_APP
  }

  void onRatingAction(RatingAction action, float rating);

}
