package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a MESSAGE event: its kind, the content and the remote URI.
 */
public class NgnMessagingEventArgs extends NgnEventArgs {

    /** Broadcast action of the MESSAGE events. */
    public static final String b = "org.fenvavia.ngn.events.NgnMessagingEventArgs.ACTION_MESSAGING_EVENT";
    /** Extra key of the arguments: the same as {@link NgnEventArgs#a}. */
    public static final String c = NgnEventArgs.a;

    public enum Type {
        INCOMING
    }

    private final Type type;
    private final byte[] payload;
    private final String remoteUri;

    public NgnMessagingEventArgs(Type type, byte[] payload, String remoteUri) {
        this.type = type;
        this.payload = payload;
        this.remoteUri = remoteUri;
    }

    private NgnMessagingEventArgs(Parcel in) {
        type = Type.valueOf(in.readString());
        payload = in.createByteArray();
        remoteUri = in.readString();
    }

    public Type b() {
        return type;
    }

    public byte[] c() {
        return payload;
    }

    public String d() {
        return remoteUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeByteArray(payload);
        dest.writeString(remoteUri);
    }

    public static final Parcelable.Creator<NgnMessagingEventArgs> CREATOR = new Parcelable.Creator<NgnMessagingEventArgs>() {
        public NgnMessagingEventArgs createFromParcel(Parcel in) {
            return new NgnMessagingEventArgs(in);
        }

        public NgnMessagingEventArgs[] newArray(int size) {
            return new NgnMessagingEventArgs[size];
        }
    };
}
