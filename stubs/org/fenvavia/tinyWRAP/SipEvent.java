// Stand-in for the event classes of the native tinyWRAP library, which cannot be had here: one
// event reported through SipCallback, with its type, the SIP code and phrase, the session it
// belongs to and, for an incoming MESSAGE, the content.
package org.fenvavia.tinyWRAP;

public class SipEvent {

  public enum Type {
    STACK_STARTED, STACK_STOPPED,
    REGISTRATION_OK, REGISTRATION_NOK, UNREGISTRATION_OK, UNREGISTRATION_NOK,
    INCOMING, INPROGRESS, RINGING, CONNECTED, TERMINATED,
    LOCAL_HOLD_OK, LOCAL_HOLD_NOK,
    MESSAGE_INCOMING, MESSAGE_OK,
    OPTIONS_OK
  }

  private final Type type;
  private final short code;
  private final String phrase;
  private final SipSession session;
  private final byte[] content;

  SipEvent(Type type, short code, String phrase, SipSession session, byte[] content) {
    this.type = type;
    this.code = code;
    this.phrase = phrase;
    this.session = session;
    this.content = content;
  }

  public Type getType() {
    return type;
  }

  public short getCode() {
    return code;
  }

  public String getPhrase() {
    return phrase;
  }

  public SipSession getSession() {
    return session;
  }

  public byte[] getContent() {
    return content;
  }
}
