package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the answer to an OPTIONS request: its outcome, the URI asked and the device that
 * answered.
 */
public class NgnOptionsEventArgs extends NgnEventArgs {

    /** Broadcast action of the OPTIONS events. */
    public static final String b = "org.fenvavia.ngn.events.NgnOptionsEventArgs.ACTION_OPTIONS_EVENT";
    /** Extra key of the arguments: the same as {@link NgnEventArgs#a}. */
    public static final String c = NgnEventArgs.a;

    private final j type;
    private final String uri;
    private final String device;

    public NgnOptionsEventArgs(j type, String uri, String device) {
        this.type = type;
        this.uri = uri;
        this.device = device;
    }

    private NgnOptionsEventArgs(Parcel in) {
        type = j.valueOf(in.readString());
        uri = in.readString();
        device = in.readString();
    }

    public j b() {
        return type;
    }

    public String c() {
        return uri;
    }

    public String d() {
        return device;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(uri);
        dest.writeString(device);
    }

    public static final Parcelable.Creator<NgnOptionsEventArgs> CREATOR = new Parcelable.Creator<NgnOptionsEventArgs>() {
        public NgnOptionsEventArgs createFromParcel(Parcel in) {
            return new NgnOptionsEventArgs(in);
        }

        public NgnOptionsEventArgs[] newArray(int size) {
            return new NgnOptionsEventArgs[size];
        }
    };
}
