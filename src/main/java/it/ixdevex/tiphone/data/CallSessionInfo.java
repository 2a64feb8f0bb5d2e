/*
 * Snapshot of one call session's id, direction, URIs, media type, connection and invite states,
 * and start time. It can be built from a string map produced by toMap, from an invite event, or
 * from a session id looked up through b_2.c. toMap turns it back into a string map keyed by the
 * public KEY constants. startTime is set only by the map constructor or setStartTime and is 0
 * otherwise.
 */
package it.ixdevex.tiphone.data;

import java.util.HashMap;

import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.sip.d_2.InviteState;
import org.fenvavia.ngn.sip.o.ConnectionState;

public class CallSessionInfo {

    /**
     * Keys shared by toMap and the map constructor; changing one changes the map format that both
     * must agree on.
     */
    public static String ID_KEY = "Id";
    public static String OUTGOING_KEY = "Outgoing";
    public static String FROM_URI_KEY = "FromUri";
    public static String TO_URI_KEY = "ToUri";
    public static String REMOTE_PARTY_URI_KEY = "RemotePartyUri";
    public static String MEDIA_TYPE_KEY = "MediaType";
    public static String CONNECTION_STATE_KEY = "ConnectionState";
    public static String INVITE_STATE_KEY = "InviteState";
    public static String START_TIME_KEY = "StartTime";

    private long id;
    private boolean outgoing;
    private String fromUri;
    private String toUri;
    private String remotePartyUri;
    private org.fenvavia.ngn.a.b_2 mediaType;
    private ConnectionState connectionState;
    private InviteState inviteState;
    private long startTime = 0;

    public CallSessionInfo(HashMap<String, String> values) {
        // Every key except the URIs must be present and valid. Long.valueOf throws on a missing or
        // non-numeric value, and the enum valueOf calls throw on a null or unknown name, so a
        // toMap result whose enum fields were null is rejected here. Boolean.valueOf(null) simply
        // yields false.
        id = Long.valueOf(values.get(ID_KEY));
        outgoing = Boolean.valueOf(values.get(OUTGOING_KEY));
        fromUri = values.get(FROM_URI_KEY);
        toUri = values.get(TO_URI_KEY);
        remotePartyUri = values.get(REMOTE_PARTY_URI_KEY);
        mediaType = org.fenvavia.ngn.a.b_2.valueOf(values.get(MEDIA_TYPE_KEY));
        connectionState = ConnectionState.valueOf(values.get(CONNECTION_STATE_KEY));
        inviteState = InviteState.valueOf(values.get(INVITE_STATE_KEY));
        startTime = Long.valueOf(values.get(START_TIME_KEY));
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> values = new HashMap<>();
        values.put(ID_KEY, String.valueOf(this.id));
        values.put(OUTGOING_KEY, String.valueOf(this.outgoing));
        values.put(FROM_URI_KEY, fromUri);
        values.put(TO_URI_KEY, toUri);
        values.put(REMOTE_PARTY_URI_KEY, remotePartyUri);
        // Enum states are written by name and left out of the map when null.
        if (mediaType != null)
            values.put(MEDIA_TYPE_KEY, mediaType.name());
        if (connectionState != null)
            values.put(CONNECTION_STATE_KEY, connectionState.name());
        if (inviteState != null)
            values.put(INVITE_STATE_KEY, inviteState.name());
        // startTime is always written, as 0 when it was never set.
        values.put(START_TIME_KEY, String.valueOf(startTime));
        return values;
    }

    public long getId() {
        return id;
    }

    public InviteState getInviteState() {
        return inviteState;
    }

    public String getRemotePartyUri() {
        return remotePartyUri;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public CallSessionInfo(NgnInviteEventArgs eventArgs) {
        // The id is always taken from the event. The session fields below are filled only when the
        // lookup returns a session; otherwise outgoing stays false and the URIs and media type
        // stay null.
        id = eventArgs.f();
        org.fenvavia.ngn.sip.b_2 inviteSession = org.fenvavia.ngn.sip.b_2.c(id);
        if (inviteSession != null && inviteSession instanceof org.fenvavia.ngn.sip.b_2) {
            org.fenvavia.ngn.sip.b_2 avSession = (org.fenvavia.ngn.sip.b_2)inviteSession;
            outgoing = avSession.s();
            fromUri = avSession.d();
            toUri = avSession.g();
            remotePartyUri = avSession.e();
            mediaType = avSession.y();
        }
        // Connection and invite states come from the event itself, not from the session, even when
        // a session was found.
        connectionState = eventArgs.b();
        inviteState = eventArgs.d();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public CallSessionInfo(long sessionId) {
        // If no session exists for sessionId, every field keeps its default, including id, which
        // stays 0 rather than sessionId.
        org.fenvavia.ngn.sip.b_2 inviteSession = org.fenvavia.ngn.sip.b_2.c(sessionId);
        if (inviteSession != null) {
            this.id = sessionId;
            this.outgoing = inviteSession.s();
            this.fromUri = inviteSession.d();
            this.toUri = inviteSession.g();
            this.remotePartyUri = inviteSession.e();
            this.mediaType = inviteSession.y();
            this.connectionState = inviteSession.c();
            this.inviteState = inviteSession.A();
        }
    }
}
