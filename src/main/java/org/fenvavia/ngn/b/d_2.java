package org.fenvavia.ngn.b;

import org.fenvavia.ngn.a.b_2;

/**
 * A call history event. The history stores the media type and the status by ordinal, so the
 * order of their constants must not change.
 */
public class d_2 {

    public enum StatusType {
        Outgoing,
        Incoming,
        Missed,
        Failed,
        Blocked
    }

    private final b_2 mediaType;
    private final String remoteParty;
    private String localParty;
    private String displayName;
    private long startTime;
    private long endTime;
    private boolean seen;
    private StatusType status;
    private String callId;
    private String description;

    protected d_2(b_2 mediaType, String remoteParty) {
        this.mediaType = mediaType;
        this.remoteParty = remoteParty;
    }

    /** The call id. */
    public String a() {
        return callId;
    }

    /** The end time, in milliseconds. */
    public long d() {
        return endTime;
    }

    /** The local party (the account's number). */
    public String e() {
        return localParty;
    }

    /** The media type. */
    public b_2 f() {
        return mediaType;
    }

    /** The remote party's URI. */
    public String g() {
        return remoteParty;
    }

    /** The start time, in milliseconds. */
    public long p() {
        return startTime;
    }

    public StatusType q() {
        return status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSeen() {
        return seen;
    }

    public String getDescription() {
        return description;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLocalParty(String localParty) {
        this.localParty = localParty;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
