// Stand-in for the SWIG proxy SipStack of the native tinyWRAP library (SIP/RTP/media stack), which
// cannot be had here. There is no network: the stack keeps the settings it is given, reports the
// outcome of each request through its SipCallback as the library would, and offers receive(...),
// which delivers an incoming INVITE or MESSAGE from a given URI, or the CANCEL of that caller for
// its incoming call not yet answered, as the network would, and answer(...), which gives the far
// end's final response to a ringing outgoing call.
package org.fenvavia.tinyWRAP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SipStack {

  private static final Map<tdav_codec_id_t, Integer> codecPriorities = new LinkedHashMap<>();

  private final SipCallback callback;
  private final String realm;
  private final String impi;
  private final String impu;
  private final Map<String, String> headers = new LinkedHashMap<>();
  private final Set<String> compartments = new HashSet<>();
  private final List<CallSession> calls = new ArrayList<>();
  RegistrationSession registration;
  private String password;
  private String proxyHost;
  private int proxyPort = 5060;
  private String transport = "udp";
  private boolean started;

  public SipStack(SipCallback callback, String realmUri, String impiString, String impuUri) {
    this.callback = callback;
    this.realm = realmUri;
    this.impi = impiString;
    this.impu = impuUri;
  }

  public static synchronized boolean setCodecPriority(tdav_codec_id_t codec, int priority) {
    codecPriorities.put(codec, priority);
    return true;
  }

  /** The codec with the best (lowest) priority set; PCMA when none was set. */
  static synchronized tdav_codec_id_t getPreferredCodec() {
    tdav_codec_id_t best = codecPriorities.isEmpty() ? tdav_codec_id_t.tdav_codec_id_pcma : null;
    for (Map.Entry<tdav_codec_id_t, Integer> e : codecPriorities.entrySet()) {
      if (best == null || e.getValue() < codecPriorities.get(best)) {
        best = e.getKey();
      }
    }
    return best;
  }

  public boolean addHeader(String name, String value) {
    headers.put(name, value);
    return true;
  }

  public boolean setPassword(String password) {
    this.password = password;
    return true;
  }

  public boolean setProxyCSCF(String fqdn, int port, String transport, String ipVersion) {
    this.proxyHost = fqdn;
    this.proxyPort = port;
    this.transport = transport;
    return true;
  }

  public boolean addSigCompCompartment(String compId) {
    return compartments.add(compId);
  }

  public boolean removeSigCompCompartment(String compId) {
    return compartments.remove(compId);
  }

  public boolean start() {
    if (started) {
      return true;
    }
    started = true;
    callback.OnStackEvent(new SipEvent(SipEvent.Type.STACK_STARTED, (short) 0, "Stack started", null, null));
    return true;
  }

  /** Stops the stack: the calls still up end, as they would when the transport goes down. */
  public boolean stop(boolean setBackToStarting) {
    if (!started) {
      return true;
    }
    for (CallSession call : new ArrayList<>(calls)) {
      call.terminate((short) 503, "Service Unavailable");
    }
    // A registration still up ends with an un-REGISTER; its 200 comes back for that session.
    if (registration != null) {
      registration.unRegister();
    }
    started = false;
    callback.OnStackEvent(new SipEvent(SipEvent.Type.STACK_STOPPED, (short) 0, "Stack stopped", null, null));
    return true;
  }

  public boolean isStarted() {
    return started;
  }

  public String getPreferredIdentity() {
    return impu;
  }

  public String getRealm() {
    return realm;
  }

  /** The local address the transport is bound to: the loopback one, as there is no network. */
  public String getLocalIPnPort(String protocol, int[] port) {
    if (!started || port == null || port.length == 0) {
      return null;
    }
    port[0] = 5060;
    return "127.0.0.1";
  }

  /** There is no DNS here, so no ENUM lookup ever finds a URI. */
  public String dnsENUM(String service, String e164num, String domain) {
    return null;
  }

  /**
   * Delivers a request from the network: an "INVITE" from fromUri starts an incoming call, a
   * "MESSAGE" from fromUri hands its content over, a "CANCEL" from fromUri ends its incoming call
   * not yet answered ("Call cancelled"). Returns false when the stack is not started, the
   * method or URI is not usable or there is no such call to cancel.
   */
  public boolean receive(String method, String fromUri, byte[] content) {
    if (!started || !new SipUri(fromUri).isValid()) {
      return false;
    }
    if ("INVITE".equalsIgnoreCase(method)) {
      CallSession call = new CallSession(this, fromUri);
      callAdded(call);
      callback.OnInviteEvent(new SipEvent(SipEvent.Type.INCOMING, (short) 0, "Incoming call", call, null));
      return true;
    }
    if ("MESSAGE".equalsIgnoreCase(method)) {
      MessagingSession message = new MessagingSession(this, fromUri);
      callback.OnMessagingEvent(new SipEvent(SipEvent.Type.MESSAGE_INCOMING, (short) 0, "Incoming message", message, content));
      return true;
    }
    if ("CANCEL".equalsIgnoreCase(method)) {
      for (CallSession call : new ArrayList<>(calls)) {
        if (fromUri.equals(call.getFromUri()) && call.cancel()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Gives the far end's final response to the ringing outgoing call to toUri: 200 answers it
   * ("OK"), 486 ("Busy Here") and 603 ("Decline") end it. Returns false when the stack is not
   * started, the code is none of these or there is no such call.
   */
  public boolean answer(String toUri, short code) {
    if (!started) {
      return false;
    }
    for (CallSession call : new ArrayList<>(calls)) {
      if (toUri != null && toUri.equals(call.getToUri()) && call.remoteAnswer(code)) {
        return true;
      }
    }
    return false;
  }

  synchronized void callAdded(CallSession call) {
    calls.add(call);
  }

  synchronized void callRemoved(CallSession call) {
    calls.remove(call);
  }

  /** A P-CSCF that is not a host name or address cannot be reached. */
  boolean canRegister() {
    return started && impu != null && new SipUri(impu).isValid() && realm != null && !realm.isEmpty()
        && (proxyHost == null || proxyHost.matches("[A-Za-z0-9.-]+"));
  }

  void report(SipEvent e) {
    switch (e.getType()) {
      case REGISTRATION_OK:
      case REGISTRATION_NOK:
      case UNREGISTRATION_OK:
      case UNREGISTRATION_NOK:
        callback.OnRegistrationEvent(e);
        break;
      case MESSAGE_INCOMING:
      case MESSAGE_OK:
        callback.OnMessagingEvent(e);
        break;
      case OPTIONS_OK:
        callback.OnOptionsEvent(e);
        break;
      default:
        callback.OnInviteEvent(e);
        break;
    }
  }

  public synchronized void delete() {
  }
}
