/*
 * Rebuilds OipStatusChangeNotification objects from a Parcel for its CREATOR by calling the
 * protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

final class OipStatusChangeNotificationCreator implements Parcelable.Creator<OipStatusChangeNotification> {
    @Override
    public OipStatusChangeNotification createFromParcel(Parcel in) {
        return new OipStatusChangeNotification(in);
    }

    @Override
    public OipStatusChangeNotification[] newArray(int size) {
        return new OipStatusChangeNotification[size];
    }
}
