package org.fenvavia.ngn.c;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnMessagingEventArgs;
import org.fenvavia.ngn.events.NgnOptionsEventArgs;
import org.fenvavia.ngn.events.NgnPeerEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.j;
import org.fenvavia.ngn.sip.ImsSipStack;
import org.fenvavia.ngn.sip.b_2;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.tinyWRAP.CallSession;
import org.fenvavia.tinyWRAP.MessagingSession;
import org.fenvavia.tinyWRAP.OptionsSession;
import org.fenvavia.tinyWRAP.RegistrationSession;
import org.fenvavia.tinyWRAP.SipCallback;
import org.fenvavia.tinyWRAP.SipEvent;
import org.fenvavia.tinyWRAP.SipStack;
import org.fenvavia.tinyWRAP.SipUri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's SIP service: it starts the stack with the identity of the configuration, registers
 * and unregisters it, and broadcasts what the stack reports (registration, INVITE, MESSAGE,
 * OPTIONS and peer-list events) to the app.
 */
public class SipService {

    private static final String TAG = SipService.class.getCanonicalName();

    /** The SIP identity in use. */
    public static class Identity {
        private final String uri;

        Identity(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }

    private final SipCallback callback = new ServiceCallback();
    private final Map<Long, OptionsSession> optionsSessions = new ConcurrentHashMap<>();
    private Context context;
    private ImsSipStack sipStack;
    private RegistrationSession registrationSession;
    private boolean registered;
    private boolean gsmCallInProgress;

    public SipService() {
    }

    /**
     * Starts the stack with the identity and network settings of the configuration, if it is not
     * running with them already, and registers.
     */
    public boolean a(Context context) {
        this.context = context;
        final c_2 config = org.fenvavia.ngn.b_2.e().b();
        final String realm = config.getString("NETWORK_REALM", null);
        final String impi = config.getString("IDENTITY_IMPI", null);
        final String impu = config.getString("IDENTITY_IMPU", null);
        if (TextUtils.isEmpty(realm) || TextUtils.isEmpty(impi) || !new SipUri(impu).isValid()) {
            NgnLogger.logError(TAG, "Invalid SIP identity: impi=" + impi + " impu=" + impu + " realm=" + realm);
            return false;
        }

        if (sipStack != null && !(impu.equals(sipStack.getPreferredIdentity()) && realm.equals(sipStack.getRealm()))) {
            c(false);
        }
        if (sipStack == null) {
            sipStack = new ImsSipStack(callback, realm, impi, impu);
            registrationSession = null;
        }
        // The app stores the password and the P-CSCF address encrypted, as in its database.
        final String password = config.getString("IDENTITY_PASSWORD", null);
        final String pcscfHost = config.getString("NETWORK_PCSCF_HOST", null);
        try {
            sipStack.setPassword(TextUtils.isEmpty(password) ? password : CryptoUtils.decrypt(password));
            sipStack.setProxyCSCF(TextUtils.isEmpty(pcscfHost) ? realm : CryptoUtils.decrypt(pcscfHost), config.getInt("NETWORK_PCSCF_PORT", 5060),
                    config.getString("NETWORK_TRANSPORT", "udp"), "ipv4");
        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
            return false;
        }
        if (!sipStack.isStarted() && !sipStack.start()) {
            NgnLogger.logError(TAG, "Failed to start the SIP stack");
            return false;
        }

        if (registrationSession == null) {
            registrationSession = new RegistrationSession(sipStack);
        }
        broadcastRegistration(NgnRegistrationEventArgs.Type.REGISTRATION_INPROGRESS, (short) 0, "Registering");
        return registrationSession.register_();
    }

    /** Stops the stack, unregistering first when unregister is true. */
    public void c(boolean unregister) {
        if (sipStack == null) {
            return;
        }
        if (unregister && registered) {
            registrationSession.unRegister();
        }
        sipStack.stop(false);
        registered = false;
        sipStack = null;
        registrationSession = null;
    }

    /** Unregisters and stops the stack; false when it was not registered. */
    public boolean n() {
        if (!registered) {
            return false;
        }
        broadcastRegistration(NgnRegistrationEventArgs.Type.UNREGISTRATION_INPROGRESS, (short) 0, "Unregistering");
        c(true);
        return true;
    }

    /** Whether the identity is registered. */
    public boolean h() {
        return registered;
    }

    public boolean isRegistered() {
        return h();
    }

    public boolean isStackReady() {
        return sipStack != null && sipStack.isStarted();
    }

    public boolean isActive() {
        return isStackReady();
    }

    /** The stack, or null when it is not running. */
    public SipStack o() {
        return sipStack;
    }

    /** This device's own address on the local network, where the other devices of the line reach it. */
    public Identity getIdentity() {
        final String impu = impu();
        final String localIp = org.fenvavia.ngn.b_2.e().h().d(false);
        return new Identity(TextUtils.isEmpty(impu) || localIp == null ? impu : "sip:" + new SipUri(impu).getUserName() + "@" + localIp);
    }

    /** The URI of the identity. */
    public SipUri f() {
        return new SipUri(impu());
    }

    private String impu() {
        return sipStack != null ? sipStack.getPreferredIdentity() : org.fenvavia.ngn.b_2.e().b().getString("IDENTITY_IMPU", null);
    }

    /** Whether a GSM call is in progress. */
    public boolean e() {
        return gsmCallInProgress;
    }

    public void b(boolean gsmCallInProgress) {
        this.gsmCallInProgress = gsmCallInProgress;
    }

    /** Sends OPTIONS to the URI; the answer comes as an OPTIONS event. */
    public boolean b(String uri) {
        if (sipStack == null) {
            return false;
        }
        final OptionsSession session = new OptionsSession(sipStack);
        // Kept until its answer arrives; a stack may answer before send() returns.
        optionsSessions.put(session.getId(), session);
        final boolean sent = session.setToUri(uri) && session.send();
        if (!sent) {
            optionsSessions.remove(session.getId());
            session.delete();
        }
        return sent;
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context != null ? context : a_2.d()).sendBroadcast(intent);
    }

    private void broadcastRegistration(NgnRegistrationEventArgs.Type type, short sipCode, String phrase) {
        final Intent intent = new Intent(NgnRegistrationEventArgs.b);
        intent.putExtra(NgnEventArgs.a, new NgnRegistrationEventArgs(registrationSession != null ? registrationSession.getId() : -1L, type, sipCode, phrase));
        broadcast(intent);
    }

    private class ServiceCallback extends SipCallback {

        @Override
        public int OnStackEvent(SipEvent e) {
            NgnLogger.logDebug(TAG, "Stack event " + e.getType());
            if (sipStack != null) {
                sipStack.setState(e.getType() == SipEvent.Type.STACK_STARTED ? ImsSipStack.STACK_STATE.STARTED : ImsSipStack.STACK_STATE.STOPPED);
            }
            return 0;
        }

        @Override
        public int OnRegistrationEvent(SipEvent e) {
            NgnLogger.logDebug(TAG, "Registration event " + e.getType() + " " + e.getCode() + " " + e.getPhrase());
            final boolean wasRegistered = registered;
            switch (e.getType()) {
                case REGISTRATION_OK:
                    registered = true;
                    broadcastRegistration(NgnRegistrationEventArgs.Type.REGISTRATION_OK, e.getCode(), e.getPhrase());
                    final Intent intent = new Intent(NgnPeerEventArgs.b);
                    intent.putExtra(NgnPeerEventArgs.c, new NgnPeerEventArgs(wasRegistered ? NgnPeerEventArgs.Type.PEER_LIST_REFRESH : NgnPeerEventArgs.Type.PEER_LIST_CREATED));
                    broadcast(intent);
                    break;
                case REGISTRATION_NOK:
                    registered = false;
                    broadcastRegistration(NgnRegistrationEventArgs.Type.REGISTRATION_NOK, e.getCode(), e.getPhrase());
                    break;
                case UNREGISTRATION_OK:
                    registered = false;
                    broadcastRegistration(NgnRegistrationEventArgs.Type.UNREGISTRATION_OK, e.getCode(), e.getPhrase());
                    break;
                case UNREGISTRATION_NOK:
                    broadcastRegistration(NgnRegistrationEventArgs.Type.UNREGISTRATION_NOK, e.getCode(), e.getPhrase());
                    break;
                default:
                    break;
            }
            return 0;
        }

        @Override
        public int OnInviteEvent(SipEvent e) {
            NgnLogger.logDebug(TAG, "Invite event " + e.getType() + " " + e.getCode() + " " + e.getPhrase());
            if (e.getType() == SipEvent.Type.INCOMING) {
                b_2.takeIncoming((CallSession) e.getSession(), e.getCode(), e.getPhrase());
            } else {
                final b_2 session = b_2.c(e.getSession().getId());
                if (session != null) {
                    session.handleEvent(e);
                }
            }
            return 0;
        }

        @Override
        public int OnMessagingEvent(SipEvent e) {
            NgnLogger.logDebug(TAG, "Messaging event " + e.getType() + " " + e.getCode() + " " + e.getPhrase());
            if (e.getType() == SipEvent.Type.MESSAGE_INCOMING) {
                final MessagingSession session = (MessagingSession) e.getSession();
                session.accept();
                final Intent intent = new Intent(NgnMessagingEventArgs.b);
                intent.putExtra(NgnMessagingEventArgs.c, new NgnMessagingEventArgs(NgnMessagingEventArgs.Type.INCOMING, e.getContent(), session.getFromUri()));
                broadcast(intent);
                session.delete();
            }
            return 0;
        }

        @Override
        public int OnOptionsEvent(SipEvent e) {
            NgnLogger.logDebug(TAG, "Options event " + e.getType() + " " + e.getCode() + " " + e.getPhrase());
            if (e.getType() == SipEvent.Type.OPTIONS_OK) {
                final String uri = e.getSession().getToUri();
                final Intent intent = new Intent(NgnOptionsEventArgs.b);
                intent.putExtra(NgnOptionsEventArgs.c, new NgnOptionsEventArgs(j.SUCCESS, uri, new SipUri(uri).getUserName()));
                broadcast(intent);
            }
            final OptionsSession pending = e.getSession() != null ? optionsSessions.remove(e.getSession().getId()) : null;
            if (pending != null) {
                pending.delete();
            }
            return 0;
        }
    }
}
