package org.fenvavia.ngn.sip;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.fenvavia.ngn.NgnDefaultConfig;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.tinyWRAP.SipSession;

/**
 * An INVITE session: its invite state, and the INVITE events it broadcasts (action
 * {@link NgnInviteEventArgs#b}, arguments under {@link NgnEventArgs#a}, SIP code as the short extra
 * "sipCode").
 */
public abstract class d_2 extends o {

    /**
     * The phrases of the final response of a call that this device rejected as blocked, one for
     * each blocking action (BLOCK_FOR_EVERYONE, BLOCK_FOR_ME).
     */
    public static final String o = NgnDefaultConfig.TI_SIP_BLOCK_CALL_REASON;
    public static final String p_2 = NgnDefaultConfig.TI_SIP_BUSY_REASON;

    public enum InviteState {
        NONE,
        INCOMING,
        INPROGRESS,
        REMOTE_RINGING,
        EARLY_MEDIA,
        INCALL,
        TERMINATING,
        TERMINATED
    }

    private InviteState inviteState = InviteState.NONE;

    protected d_2(SipSession session, org.fenvavia.ngn.a.b_2 mediaType) {
        super(session, mediaType);
    }

    /** The invite state. */
    public InviteState A() {
        return inviteState;
    }

    /** Sets the invite state. */
    public void b(InviteState inviteState) {
        this.inviteState = inviteState;
    }

    protected void broadcastEvent(org.fenvavia.ngn.events.b_2 type, short sipCode, String phrase) {
        final Intent intent = new Intent(NgnInviteEventArgs.b);
        intent.putExtra(NgnEventArgs.a, new NgnInviteEventArgs(getId(), type, phrase, c(), A()));
        intent.putExtra("sipCode", sipCode);
        putExtras(intent, type);
        LocalBroadcastManager.getInstance(a_2.d()).sendBroadcast(intent);
    }

    /** Adds the extras of the event, if any, before it is sent. */
    protected void putExtras(Intent intent, org.fenvavia.ngn.events.b_2 type) {
    }
}
