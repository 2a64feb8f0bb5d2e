/*
 * Rebuilds ActiveListChangeNotification objects from a Parcel for its CREATOR by calling the
 * protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

final class ActiveListChangeNotificationCreator implements Parcelable.Creator<ActiveListChangeNotification> {
    @Override
    public ActiveListChangeNotification createFromParcel(Parcel in) {
        return new ActiveListChangeNotification(in);
    }

    @Override
    public ActiveListChangeNotification[] newArray(int size) {
        return new ActiveListChangeNotification[size];
    }
}
