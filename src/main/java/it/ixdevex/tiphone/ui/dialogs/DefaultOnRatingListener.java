package it.ixdevex.tiphone.ui.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Rating listener used when the caller sets none: it only logs the action. It holds no state, so
 * nothing is written to or read from the parcel.
 */
class DefaultOnRatingListener implements OnRatingListener {

  public static final Parcelable.Creator<DefaultOnRatingListener> CREATOR =
      new DefaultOnRatingListenerCreator();

  @Override
  public void onRatingAction(RatingAction action, float rating) {
    NgnLogger.logDebug(FeedbackRatingDialog.LOG_TAG, "Rating action " + action + ", rating " + rating);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
