package org.fenvavia.ngn.sip;

import org.fenvavia.tinyWRAP.SipSession;

/**
 * A SIP session with a dialog: its connection state, its URIs and its extra headers.
 */
public abstract class o extends j {

    public enum ConnectionState {
        NONE,
        CONNECTING,
        CONNECTED,
        TERMINATING,
        TERMINATED
    }

    private ConnectionState connectionState = ConnectionState.NONE;

    protected o(SipSession session, org.fenvavia.ngn.a.b_2 mediaType) {
        super(session, mediaType);
    }

    /** The connection state of the dialog. */
    public ConnectionState c() {
        return connectionState;
    }

    protected void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    /** Adds a header to the requests of the session. */
    public boolean b(String name, String value) {
        return getSession().addHeader(name, value);
    }

    /** The From URI. */
    public String d() {
        return getSession().getFromUri();
    }

    /** The To URI. */
    public String g() {
        return getSession().getToUri();
    }
}
