package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a peer-list event: the registration of this line's identity was made or refreshed,
 * so the other devices on the line can be looked for.
 */
public class NgnPeerEventArgs extends NgnEventArgs {

    /** Broadcast action of the peer-list events. */
    public static final String b = "org.fenvavia.ngn.events.NgnPeerEventArgs.ACTION_PEER_EVENT";
    /** Extra key of the arguments: the same as {@link NgnEventArgs#a}. */
    public static final String c = NgnEventArgs.a;

    public enum Type {
        PEER_LIST_CREATED,
        PEER_LIST_REFRESH
    }

    private final Type type;

    public NgnPeerEventArgs(Type type) {
        this.type = type;
    }

    private NgnPeerEventArgs(Parcel in) {
        type = Type.valueOf(in.readString());
    }

    public Type b() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
    }

    public static final Parcelable.Creator<NgnPeerEventArgs> CREATOR = new Parcelable.Creator<NgnPeerEventArgs>() {
        public NgnPeerEventArgs createFromParcel(Parcel in) {
            return new NgnPeerEventArgs(in);
        }

        public NgnPeerEventArgs[] newArray(int size) {
            return new NgnPeerEventArgs[size];
        }
    };
}
