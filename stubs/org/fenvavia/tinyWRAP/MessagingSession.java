// Stand-in for the SWIG proxy MessagingSession of the native tinyWRAP library, which cannot be had
// here. No network: an outgoing MESSAGE is taken (200 OK); an incoming one comes from
// SipStack.receive and is answered with accept().
package org.fenvavia.tinyWRAP;

public class MessagingSession extends SipSession {

  private boolean answered;

  public MessagingSession(SipStack stack) {
    super(stack);
  }

  MessagingSession(SipStack stack, String fromUri) {
    super(stack);
    setFromUri(fromUri);
    setToUri(stack.getPreferredIdentity());
  }

  public boolean send(byte[] payload) {
    if (!stack.isStarted() || getToUri() == null || payload == null) {
      return false;
    }
    stack.report(new SipEvent(SipEvent.Type.MESSAGE_OK, (short) 200, "OK", this, null));
    return true;
  }

  public boolean accept() {
    if (answered) {
      return false;
    }
    answered = true;
    return true;
  }
}
