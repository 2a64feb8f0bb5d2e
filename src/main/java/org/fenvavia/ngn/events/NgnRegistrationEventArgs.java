package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a REGISTER / un-REGISTER event: its kind, the session id, the SIP code and phrase.
 */
public class NgnRegistrationEventArgs extends NgnEventArgs {

    /** Broadcast action of the registration events. */
    public static final String b = "org.fenvavia.ngn.events.NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT";

    public enum Type {
        REGISTRATION_OK,
        REGISTRATION_NOK,
        REGISTRATION_INPROGRESS,
        UNREGISTRATION_OK,
        UNREGISTRATION_NOK,
        UNREGISTRATION_INPROGRESS
    }

    private final long sessionId;
    private final Type type;
    private final short sipCode;
    private final String phrase;

    public NgnRegistrationEventArgs(long sessionId, Type type, short sipCode, String phrase) {
        this.sessionId = sessionId;
        this.type = type;
        this.sipCode = sipCode;
        this.phrase = phrase;
    }

    private NgnRegistrationEventArgs(Parcel in) {
        sessionId = in.readLong();
        type = Type.valueOf(in.readString());
        sipCode = (short) in.readInt();
        phrase = in.readString();
    }

    public Type b() {
        return type;
    }

    public String c() {
        return phrase;
    }

    public long d() {
        return sessionId;
    }

    public short e() {
        return sipCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sessionId);
        dest.writeString(type.name());
        dest.writeInt(sipCode);
        dest.writeString(phrase);
    }

    public static final Parcelable.Creator<NgnRegistrationEventArgs> CREATOR = new Parcelable.Creator<NgnRegistrationEventArgs>() {
        public NgnRegistrationEventArgs createFromParcel(Parcel in) {
            return new NgnRegistrationEventArgs(in);
        }

        public NgnRegistrationEventArgs[] newArray(int size) {
            return new NgnRegistrationEventArgs[size];
        }
    };
}
