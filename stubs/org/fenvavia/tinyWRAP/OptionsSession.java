// Stand-in for the SWIG proxy OptionsSession of the native tinyWRAP library, which cannot be had
// here. No network: an OPTIONS request to a valid URI is answered 200 OK.
package org.fenvavia.tinyWRAP;

public class OptionsSession extends SipSession {

  public OptionsSession(SipStack stack) {
    super(stack);
  }

  public boolean send() {
    if (!stack.isStarted() || getToUri() == null) {
      return false;
    }
    stack.report(new SipEvent(SipEvent.Type.OPTIONS_OK, (short) 200, "OK", this, null));
    return true;
  }
}
