// Stand-in for the SWIG director class SipCallback of the native tinyWRAP library, which cannot be
// had here. The stack calls these methods, on the thread that caused the event, to report what
// happened; the engine overrides them.
package org.fenvavia.tinyWRAP;

public class SipCallback {

  public SipCallback() {
  }

  public int OnStackEvent(SipEvent e) {
    return 0;
  }

  public int OnRegistrationEvent(SipEvent e) {
    return 0;
  }

  public int OnInviteEvent(SipEvent e) {
    return 0;
  }

  public int OnMessagingEvent(SipEvent e) {
    return 0;
  }

  public int OnOptionsEvent(SipEvent e) {
    return 0;
  }

  public synchronized void delete() {
  }
}
