package org.fenvavia.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.math.BigInteger;
import java.util.ArrayList;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.c.a.r;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.tinyWRAP.ActionConfig;
import org.fenvavia.tinyWRAP.CallSession;
import org.fenvavia.tinyWRAP.RxStats;
import org.fenvavia.tinyWRAP.SipEvent;
import org.fenvavia.tinyWRAP.SipStack;
import org.fenvavia.tinyWRAP.tdav_codec_id_t;

/**
 * The audio/video call session (AudioVideoSession) over a CallSession of the stack. Incoming calls
 * are first announced as PRECHECKING: the first {@link #E()} then lets the call ring (180), the
 * next one answers it.
 */
public class b_2 extends d_2 {

    private static final String TAG = b_2.class.getCanonicalName();

    private final CallSession callSession;
    private boolean ringing;
    private boolean statsEnabled;
    private boolean speakerOn;
    private long consumerGain;
    private int producerGain;
    private long jbResetPackets;
    private long connectedTs;
    private final long createdTs = System.currentTimeMillis();
    private RxStats rxStats;

    private b_2(CallSession callSession, org.fenvavia.ngn.a.b_2 mediaType) {
        super(callSession, mediaType);
        this.callSession = callSession;
        this.consumerGain = org.fenvavia.ngn.b_2.e().b().getInt("MEDIA_AUDIO_CONSUMER_GAIN", 0);
        this.producerGain = org.fenvavia.ngn.b_2.e().b().getInt("MEDIA_AUDIO_PRODUCER_GAIN", 0);
    }

    /** A new outgoing session on the stack. */
    public static b_2 a(SipStack sipStack, org.fenvavia.ngn.a.b_2 mediaType) {
        return new b_2(new CallSession(sipStack), mediaType);
    }

    /** Takes an incoming call of the stack and announces it as PRECHECKING. */
    public static b_2 takeIncoming(CallSession callSession, short sipCode, String phrase) {
        final b_2 session = new b_2(callSession, org.fenvavia.ngn.a.b_2.Audio);
        session.setConnectionState(ConnectionState.CONNECTING);
        session.b(InviteState.INCOMING);
        session.broadcastEvent(org.fenvavia.ngn.events.b_2.PRECHECKING, sipCode, phrase);
        return session;
    }

    /** The session with this id, or null. */
    public static b_2 c(long id) {
        final j session = find(id);
        return session instanceof b_2 ? (b_2) session : null;
    }

    /** An active session other than the one with this id, or null. */
    public static b_2 b(long id) {
        for (j session : all()) {
            if (session instanceof b_2 && session.getId() != id && ((b_2) session).B()) {
                return (b_2) session;
            }
        }
        return null;
    }

    /** Whether a session is active. */
    public static boolean O() {
        return b(-1L) != null;
    }

    public static boolean hasActiveSessions() {
        return O();
    }

    /** The number of active sessions. */
    public static int L() {
        int count = 0;
        for (j session : all()) {
            if (session instanceof b_2 && ((b_2) session).B()) {
                count++;
            }
        }
        return count;
    }

    /** Whether the call is active: incoming, going out, ringing or up. */
    public boolean B() {
        final InviteState state = A();
        return state != InviteState.NONE && state != InviteState.TERMINATING && state != InviteState.TERMINATED;
    }

    /** Whether the call was placed by this device. */
    public boolean s() {
        return callSession.isOutgoing();
    }

    /** The URI of the other party. */
    public String e() {
        return s() ? g() : d();
    }

    public String getRemotePartyUri() {
        return e();
    }

    /** The display name the caller sent, if any. */
    public String v() {
        return callSession.getFromDisplayName();
    }

    public String getCallId() {
        return callSession.getCallId();
    }

    /** Sets the URI to call. */
    public boolean c(String remoteUri) {
        return callSession.setToUri(remoteUri);
    }

    /** Adds a media feature tag (e.g. "audio") to the Contact header. */
    public boolean a(String capability) {
        return callSession.addCaps(capability);
    }

    /** Calls the URI. */
    public boolean h(String remoteUri) {
        if (!callSession.callAudio(remoteUri)) {
            NgnLogger.logError(TAG, "Failed to call " + remoteUri);
            return false;
        }
        return true;
    }

    /** Lets an incoming call ring the first time, then answers it. */
    public boolean E() {
        if (!s() && !ringing) {
            if (!callSession.ring()) {
                return false;
            }
            ringing = true;
            broadcastEvent(org.fenvavia.ngn.events.b_2.INCOMING, (short) 180, "Ringing");
            return true;
        }
        return callSession.accept();
    }

    /** Rejects the incoming call with the response of the configuration. */
    public boolean a(ActionConfig config) {
        return callSession.reject(config);
    }

    /** Hangs up; an incoming call not yet answered is declined (603). */
    public boolean N() {
        if (B()) {
            b(InviteState.TERMINATING);
            setConnectionState(ConnectionState.TERMINATING);
        }
        return s() || connectedTs != 0 ? callSession.hangup() : callSession.reject(null);
    }

    /** Puts the call on hold. */
    public boolean P() {
        return callSession.hold();
    }

    /** Sends a DTMF digit. */
    public boolean a(int digit) {
        return callSession.sendDTMF(digit);
    }

    public boolean sendDtmf(int digit) {
        return a(digit);
    }

    /** Turns the microphone on or off. */
    public boolean d(boolean micOn) {
        return callSession.setMute(!micOn);
    }

    public boolean setMute(boolean mute) {
        return callSession.setMute(mute);
    }

    /** Whether the microphone is on. */
    public boolean Q() {
        return !callSession.isMute();
    }

    /** Turns the speakerphone on or off. */
    public void g(boolean speakerOn) {
        this.speakerOn = speakerOn;
        final AudioManager audioManager = (AudioManager) a_2.d().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }

    public void setSpeakerphone(boolean speakerOn) {
        g(speakerOn);
    }

    /** Sets the input (microphone) gain in dB. */
    public void setProducerGain(int gain) {
        this.producerGain = gain;
    }

    /** Sets the output (speaker) gain in dB. */
    public void d(long gain) {
        this.consumerGain = gain;
    }

    /** When the call was answered (ms since the epoch), 0 before. */
    public long getStartTime() {
        return connectedTs;
    }

    /** Keeps the QoS totals of the call for its TERMINATED event. */
    public void e(boolean enabled) {
        this.statsEnabled = enabled;
    }

    /** The receive statistics of the call, or null before media flows. */
    public RxStats J() {
        if (rxStats == null) {
            rxStats = callSession.getRxStats();
        }
        return rxStats;
    }

    /** Empties the jitter buffer. */
    public boolean R() {
        return callSession.resetJitterBuffer();
    }

    /** Counts packets dropped by a jitter-buffer reset. */
    public void a(long packets) {
        jbResetPackets += packets;
    }

    /** The packets dropped by jitter-buffer resets. */
    public long H() {
        return jbResetPackets;
    }

    /** Applies an event of the stack to the session and broadcasts it. */
    public void handleEvent(SipEvent e) {
        org.fenvavia.ngn.events.b_2 type;
        switch (e.getType()) {
            case INPROGRESS:
                setConnectionState(ConnectionState.CONNECTING);
                b(InviteState.INPROGRESS);
                type = org.fenvavia.ngn.events.b_2.INPROGRESS;
                break;
            case RINGING:
                b(InviteState.REMOTE_RINGING);
                type = org.fenvavia.ngn.events.b_2.RINGING;
                break;
            case CONNECTED:
                setConnectionState(ConnectionState.CONNECTED);
                b(InviteState.INCALL);
                connectedTs = System.currentTimeMillis();
                type = org.fenvavia.ngn.events.b_2.CONNECTED;
                break;
            case TERMINATED:
                setConnectionState(ConnectionState.TERMINATED);
                b(InviteState.TERMINATED);
                addHistoryEvent(e.getCode(), e.getPhrase());
                type = org.fenvavia.ngn.events.b_2.TERMINATED;
                break;
            case LOCAL_HOLD_OK:
                type = org.fenvavia.ngn.events.b_2.LOCAL_HOLD_OK;
                break;
            case LOCAL_HOLD_NOK:
                type = org.fenvavia.ngn.events.b_2.LOCAL_HOLD_NOK;
                break;
            default:
                return;
        }
        broadcastEvent(type, e.getCode(), e.getPhrase());
        if (type == org.fenvavia.ngn.events.b_2.TERMINATED) {
            if (speakerOn) {
                g(false);
            }
            // The stack's reference goes with the call.
            a();
        }
    }

    /**
     * Adds the ended call to the engine's history: outgoing (failed when refused before it was up),
     * incoming when answered, blocked when this device refused it with a blocking phrase, else missed.
     */
    private void addHistoryEvent(short code, String phrase) {
        final org.fenvavia.ngn.b.d_2 event = new org.fenvavia.ngn.b.d_2(y(), e()) {
        };
        final org.fenvavia.ngn.b.d_2.StatusType status;
        if (s()) {
            status = connectedTs == 0 && code >= 300 ? org.fenvavia.ngn.b.d_2.StatusType.Failed : org.fenvavia.ngn.b.d_2.StatusType.Outgoing;
        } else if (connectedTs != 0) {
            status = org.fenvavia.ngn.b.d_2.StatusType.Incoming;
        } else {
            status = o.equalsIgnoreCase(phrase) || p_2.equalsIgnoreCase(phrase) ? org.fenvavia.ngn.b.d_2.StatusType.Blocked : org.fenvavia.ngn.b.d_2.StatusType.Missed;
        }
        event.setStatus(status);
        event.setSeen(status != org.fenvavia.ngn.b.d_2.StatusType.Missed);
        event.setLocalParty(s() ? d() : g());
        event.setDisplayName(!s() && v() != null ? v() : "");
        event.setCallId(getCallId());
        event.setStartTime(connectedTs != 0 ? connectedTs : createdTs);
        event.setEndTime(System.currentTimeMillis());
        org.fenvavia.ngn.b_2.e().getHistoryService().addEvent(event);
    }

    @Override
    protected void putExtras(Intent intent, org.fenvavia.ngn.events.b_2 type) {
        if (type != org.fenvavia.ngn.events.b_2.TERMINATED) {
            return;
        }
        final ArrayList<NgnMediaReportType> mediaReport = new ArrayList<>();
        final tdav_codec_id_t codec = callSession.getAudioCodec();
        if (connectedTs != 0 && codec != null) {
            mediaReport.add(new NgnMediaReportType("audio", connectedTs, System.currentTimeMillis(), codecName(codec), 20, sampleRate(codec)));
        }
        intent.putParcelableArrayListExtra("mediaReport", mediaReport);

        final ArrayList<Integer> gains = new ArrayList<>();
        gains.add((int) consumerGain);
        gains.add(producerGain);
        intent.putIntegerArrayListExtra(r.c, gains);

        if (statsEnabled && rxStats != null) {
            final ArrayList<BigInteger> qos = new ArrayList<>();
            qos.add(rxStats.getRttRtcpSum());
            qos.add(BigInteger.valueOf(rxStats.getRttRtcpSamples()));
            qos.add(rxStats.getJitterSum());
            qos.add(BigInteger.valueOf(rxStats.getNumJitterSamples()));
            qos.add(rxStats.getInterarrivalSum());
            qos.add(BigInteger.valueOf(rxStats.getNumInterarrivalSamples()));
            qos.add(BigInteger.valueOf(rxStats.getNumPacketsReceived()));
            qos.add(BigInteger.valueOf(rxStats.getNumLostPacketsByNetwork()));
            qos.add(BigInteger.valueOf(rxStats.getNumPacketsExpectedRemote()));
            qos.add(BigInteger.valueOf(rxStats.getPacketLostRemote()));
            qos.add(BigInteger.valueOf(rxStats.getNumLostPacketsByJitter()));
            qos.add(BigInteger.valueOf(jbResetPackets));
            intent.putExtra(r.d, qos);
        }
    }

    private static String codecName(tdav_codec_id_t codec) {
        switch (codec) {
            case tdav_codec_id_g722:
                return "G722";
            case tdav_codec_id_g729ab:
                return "G729";
            case tdav_codec_id_opus:
                return "OPUS";
            default:
                return "PCMA";
        }
    }

    private static int sampleRate(tdav_codec_id_t codec) {
        switch (codec) {
            case tdav_codec_id_g722:
                return 16000;
            case tdav_codec_id_opus:
                return 48000;
            default:
                return 8000;
        }
    }
}
