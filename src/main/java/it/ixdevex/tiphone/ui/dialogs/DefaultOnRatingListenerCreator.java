/*
 * Parcelable creator that reads nothing from the parcel, so each restored DefaultOnRatingListener
 * is a newly constructed instance.
 */
package it.ixdevex.tiphone.ui.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

final class DefaultOnRatingListenerCreator implements Parcelable.Creator<DefaultOnRatingListener> {

  @Override
  public DefaultOnRatingListener createFromParcel(Parcel source) {
    return new DefaultOnRatingListener();
  }

  @Override
  public DefaultOnRatingListener[] newArray(int size) {
    return new DefaultOnRatingListener[size];
  }
}
