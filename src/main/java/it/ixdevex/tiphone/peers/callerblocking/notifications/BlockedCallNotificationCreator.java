/*
 * Rebuilds BlockedCallNotification objects from a Parcel for BlockedCallNotification.CREATOR by
 * calling its protected Parcel constructor, and allocates typed arrays of the requested size.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockedCallNotificationCreator implements Parcelable.Creator<BlockedCallNotification> {
    @Override
    public BlockedCallNotification createFromParcel(Parcel in) {
        return new BlockedCallNotification(in);
    }

    @Override
    public BlockedCallNotification[] newArray(int size) {
        return new BlockedCallNotification[size];
    }
}
