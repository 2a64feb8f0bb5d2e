// Stand-in for the SWIG proxy RegistrationSession of the native tinyWRAP library, which cannot be
// had here. No network: a REGISTER completes (200 OK) for the identity and realm the stack was
// given, and an un-REGISTER completes as well (also the one the stack sends when it stops).
package org.fenvavia.tinyWRAP;

public class RegistrationSession extends SipSession {

  private boolean registered;

  public RegistrationSession(SipStack stack) {
    super(stack);
  }

  public boolean register_() {
    if (!stack.isStarted()) {
      return false;
    }
    if (stack.canRegister()) {
      registered = true;
      stack.registration = this;
      stack.report(new SipEvent(SipEvent.Type.REGISTRATION_OK, (short) 200, "OK", this, null));
    } else {
      stack.report(new SipEvent(SipEvent.Type.REGISTRATION_NOK, (short) 403, "Forbidden", this, null));
    }
    return true;
  }

  public boolean unRegister() {
    if (!stack.isStarted() || !registered) {
      return false;
    }
    registered = false;
    stack.registration = null;
    stack.report(new SipEvent(SipEvent.Type.UNREGISTRATION_OK, (short) 200, "OK", this, null));
    return true;
  }
}
