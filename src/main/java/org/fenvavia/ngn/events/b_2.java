package org.fenvavia.ngn.events;

/**
 * The kinds of INVITE (call) event. PRECHECKING comes first for an incoming call, before it rings,
 * so that the app may still block or reject it.
 */
public enum b_2 {
    PRECHECKING,
    INCOMING,
    INPROGRESS,
    RINGING,
    EARLY_MEDIA,
    CONNECTED,
    TERMINATED,
    LOCAL_HOLD_OK,
    LOCAL_HOLD_NOK,
    LOCAL_RESUME_OK,
    LOCAL_RESUME_NOK,
    REMOTE_HOLD,
    REMOTE_RESUME
}
