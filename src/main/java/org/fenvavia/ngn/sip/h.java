package org.fenvavia.ngn.sip;

import java.nio.charset.StandardCharsets;

import org.fenvavia.tinyWRAP.MessagingSession;
import org.fenvavia.tinyWRAP.SipStack;

/**
 * A MESSAGE (pager) session to one URI.
 */
public class h extends o {

    private final MessagingSession messagingSession;

    private h(MessagingSession messagingSession) {
        super(messagingSession, org.fenvavia.ngn.a.b_2.SMS);
        this.messagingSession = messagingSession;
    }

    /** A new session that sends to the URI. */
    public static h a(SipStack sipStack, String remoteUri) {
        final h session = new h(new MessagingSession(sipStack));
        session.messagingSession.setToUri(remoteUri);
        return session;
    }

    /** Sends the text with its content type; the session is done once it is sent. */
    public boolean c(String content, String contentType) {
        messagingSession.addHeader("Content-Type", contentType);
        final boolean sent = messagingSession.send(content.getBytes(StandardCharsets.UTF_8));
        a();
        return sent;
    }
}
