// Stand-in for the SWIG proxy SipSession of the native tinyWRAP library, which cannot be had here:
// the base of every session, with its id, Call-ID, URIs, extra headers and Contact feature tags.
package org.fenvavia.tinyWRAP;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SipSession {

  private static final AtomicLong nextId = new AtomicLong(0L);

  protected final SipStack stack;
  private final long id = nextId.incrementAndGet();
  private final String callId = UUID.randomUUID().toString();
  private final Map<String, String> headers = new LinkedHashMap<>();
  private final Set<String> caps = new LinkedHashSet<>();
  private String fromUri;
  private String fromDisplayName;
  private String toUri;

  protected SipSession(SipStack stack) {
    this.stack = stack;
    this.fromUri = stack.getPreferredIdentity();
  }

  public long getId() {
    return id;
  }

  public String getCallId() {
    return callId;
  }

  public boolean addHeader(String name, String value) {
    headers.put(name, value);
    return true;
  }

  /** Adds a feature tag (e.g. "audio") to the Contact header. */
  public boolean addCaps(String name) {
    return caps.add(name);
  }

  /** Sets the From header: a URI, or a display name and a URI in angle brackets. */
  public boolean setFromUri(String uri) {
    fromDisplayName = uri != null ? new SipUri(uri).getDisplayName() : null;
    final int lt = uri != null ? uri.indexOf('<') : -1;
    final int gt = lt >= 0 ? uri.indexOf('>', lt) : -1;
    fromUri = gt > lt ? uri.substring(lt + 1, gt) : uri;
    return true;
  }

  public boolean setToUri(String uri) {
    if (!new SipUri(uri).isValid()) {
      return false;
    }
    toUri = uri;
    return true;
  }

  public String getFromUri() {
    return fromUri;
  }

  public String getFromDisplayName() {
    return fromDisplayName;
  }

  public String getToUri() {
    return toUri;
  }

  public synchronized void delete() {
  }
}
