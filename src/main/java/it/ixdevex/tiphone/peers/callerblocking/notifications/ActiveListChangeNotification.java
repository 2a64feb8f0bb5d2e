/*
 * Parcelable message that pairs a peer number with the CallBlockingManager.ListType reported as
 * active on that peer. The list type travels as its enum name and is turned back with valueOf. It
 * must therefore be non-null when written, and both sides must know the same enum constants.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

public class ActiveListChangeNotification implements Parcelable {
    public static final Parcelable.Creator<ActiveListChangeNotification> CREATOR = new ActiveListChangeNotificationCreator();

    String peerNumber;
    CallBlockingManager.ListType listType;

    public ActiveListChangeNotification(String peerNumber, CallBlockingManager.ListType listType) {
        this.peerNumber = peerNumber;
        this.listType = listType;
    }

    /**
     * Ritorna la lista al momento attiva sul peer
     *
     * @return La lista attiva sul peer
     */
    public CallBlockingManager.ListType getListType() {
        return listType;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.peerNumber);
        dest.writeString(listType.name());
    }

    /**
     * Reads the number and then the list type name, the same order writeToParcel writes them. A
     * name with no matching ListType makes valueOf throw IllegalArgumentException.
     */
    protected ActiveListChangeNotification(Parcel in) {
        this.peerNumber = in.readString();
        this.listType = CallBlockingManager.ListType.valueOf(in.readString());
    }
}
