/*
 * Parcelable creator for Peer: it builds each instance through Peer's Parcel constructor and
 * allocates typed arrays when peer lists are unparcelled.
 */
package it.ixdevex.tiphone.peers;

import android.os.Parcel;
import android.os.Parcelable;

final class PeerCreator implements Parcelable.Creator<Peer> {

    @Override
    public Peer createFromParcel(Parcel source) {
        return new Peer(source);
    }

    @Override
    public Peer[] newArray(int size) {
        return new Peer[size];
    }
}
