package it.ixdevex.tiphone.ui.dialogs;

import android.os.Parcel;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Rating listener used by RatingDialog when the caller sets none: it only logs the action. It
 * carries no state, so it writes nothing to the parcel.
 */
public class DefaultOnRatingListener implements OnRatingListener {

  public static final Creator<DefaultOnRatingListener> CREATOR = new DefaultOnRatingListenerCreator();

  @Override
  public void onRatingAction(RatingAction action, float rating) {
    NgnLogger.logDebug(RatingDialog.LOG_TAG, "Rating action " + action + ", rating " + rating);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
