/*
 * Rebuilds WhiteListFilter objects from a Parcel for WhiteListFilter.CREATOR by calling its
 * protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.filters;

import android.os.Parcel;
import android.os.Parcelable;

final class WhiteListFilterCreator implements Parcelable.Creator<WhiteListFilter> {
    @Override
    public WhiteListFilter createFromParcel(Parcel in) {
        return new WhiteListFilter(in);
    }

    @Override
    public WhiteListFilter[] newArray(int size) {
        return new WhiteListFilter[size];
    }
}
