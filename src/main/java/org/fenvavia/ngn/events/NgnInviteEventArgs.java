package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvavia.ngn.sip.d_2.InviteState;
import org.fenvavia.ngn.sip.o.ConnectionState;

/**
 * Arguments of an INVITE (call) event: its kind, the session id, the phrase, and the session's
 * connection and invite states when the event was raised. The SIP code travels beside them in the
 * Intent, as the short extra "sipCode".
 */
public class NgnInviteEventArgs extends NgnEventArgs {

    /** Broadcast action of the INVITE events. */
    public static final String b = "org.fenvavia.ngn.events.NgnInviteEventArgs.ACTION_INVITE_EVENT";

    private final long sessionId;
    private final b_2 type;
    private final String phrase;
    private final ConnectionState connectionState;
    private final InviteState inviteState;

    public NgnInviteEventArgs(long sessionId, b_2 type, String phrase, ConnectionState connectionState, InviteState inviteState) {
        this.sessionId = sessionId;
        this.type = type;
        this.phrase = phrase;
        this.connectionState = connectionState;
        this.inviteState = inviteState;
    }

    private NgnInviteEventArgs(Parcel in) {
        sessionId = in.readLong();
        type = b_2.valueOf(in.readString());
        phrase = in.readString();
        connectionState = ConnectionState.valueOf(in.readString());
        inviteState = InviteState.valueOf(in.readString());
    }

    public ConnectionState b() {
        return connectionState;
    }

    public b_2 c() {
        return type;
    }

    public InviteState d() {
        return inviteState;
    }

    public String e() {
        return phrase;
    }

    public long f() {
        return sessionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sessionId);
        dest.writeString(type.name());
        dest.writeString(phrase);
        dest.writeString(connectionState.name());
        dest.writeString(inviteState.name());
    }

    public static final Parcelable.Creator<NgnInviteEventArgs> CREATOR = new Parcelable.Creator<NgnInviteEventArgs>() {
        public NgnInviteEventArgs createFromParcel(Parcel in) {
            return new NgnInviteEventArgs(in);
        }

        public NgnInviteEventArgs[] newArray(int size) {
            return new NgnInviteEventArgs[size];
        }
    };
}
