/*
 * Rebuilds FilterListReceivedNotification objects from a Parcel for its CREATOR by calling the
 * protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

 final class FilterListReceivedNotificationCreator implements Parcelable.Creator<FilterListReceivedNotification> {
    @Override
    public FilterListReceivedNotification createFromParcel(Parcel in) {
        return new FilterListReceivedNotification(in);
    }

    @Override
    public FilterListReceivedNotification[] newArray(int size) {
        return new FilterListReceivedNotification[size];
    }
}
