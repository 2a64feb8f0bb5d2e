/*
 * Rebuilds SharingFiltersReceivedNotification objects from a Parcel for its CREATOR by calling the
 * protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

final class SharingFiltersReceivedNotificationCreator implements Parcelable.Creator<SharingFiltersReceivedNotification> {
    @Override
    public SharingFiltersReceivedNotification createFromParcel(Parcel in) {
        return new SharingFiltersReceivedNotification(in);
    }

    @Override
    public SharingFiltersReceivedNotification[] newArray(int size) {
        return new SharingFiltersReceivedNotification[size];
    }
}
