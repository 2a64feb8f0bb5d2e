/*
 * Rebuilds BlackListFilter objects from a Parcel for BlackListFilter.CREATOR by calling its
 * protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.filters;

import android.os.Parcel;
import android.os.Parcelable;

final class BlackListFilterCreator implements Parcelable.Creator<BlackListFilter> {
    @Override
    public BlackListFilter createFromParcel(Parcel in) {
        return new BlackListFilter(in);
    }

    @Override
    public BlackListFilter[] newArray(int size) {
        return new BlackListFilter[size];
    }
}
