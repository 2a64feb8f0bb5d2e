package org.fenvavia.ngn.sip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fenvavia.ngn.utils.Predicate;
import org.fenvavia.tinyWRAP.SipSession;

/**
 * Base of the engine's SIP sessions. It wraps one session of the stack and keeps every live session
 * in a registry under the stack session's id. A session holds one reference for the stack when it
 * is made; {@link #p()} takes one more for a user, {@link #a()} gives one back, and the session
 * leaves the registry when the last one is given back.
 */
public abstract class j {

    private static final Map<Long, j> sessions = new LinkedHashMap<>();

    private final SipSession session;
    private final org.fenvavia.ngn.a.b_2 mediaType;
    private int refCount = 1;

    protected j(SipSession session, org.fenvavia.ngn.a.b_2 mediaType) {
        this.session = session;
        this.mediaType = mediaType;
        synchronized (sessions) {
            sessions.put(session.getId(), this);
        }
    }

    protected SipSession getSession() {
        return session;
    }

    public long getId() {
        return session.getId();
    }

    /** The media type of the session. */
    public org.fenvavia.ngn.a.b_2 y() {
        return mediaType;
    }

    /** Takes a reference on the session. */
    public synchronized void p() {
        refCount++;
    }

    /** Gives a reference back; the last one removes the session from the registry. */
    public void a() {
        synchronized (this) {
            if (--refCount > 0) {
                return;
            }
        }
        synchronized (sessions) {
            sessions.remove(getId());
        }
        session.delete();
    }

    /** The number of live sessions that the predicate accepts. */
    public static int a(Predicate<j> predicate) {
        int count = 0;
        for (j session : all()) {
            if (predicate.apply(session)) {
                count++;
            }
        }
        return count;
    }

    static j find(long id) {
        synchronized (sessions) {
            return sessions.get(id);
        }
    }

    static List<j> all() {
        synchronized (sessions) {
            return new ArrayList<>(sessions.values());
        }
    }
}
