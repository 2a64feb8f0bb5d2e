/*
 * Parcelable creator that rebuilds a MainActivity through its Parcel constructor and makes
 * MainActivity arrays of the requested size.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Parcel;
import android.os.Parcelable;

final class MainActivityCreator implements Parcelable.Creator<MainActivity> {
    @Override public MainActivity createFromParcel(final Parcel in) { return new MainActivity(in); }
    @Override public MainActivity[] newArray(final int size) { return new MainActivity[size]; }

}
