// Stand-in for the SWIG proxy CallSession of the native tinyWRAP library, which cannot be had here.
// No network and no audio: an outgoing call goes out (100 Trying) and rings (180 Ringing), then the
// far end answers it, is busy or declines (SipStack.answer); an incoming one (see SipStack.receive)
// can ring, be answered, rejected or cancelled by its caller (SipStack.receive("CANCEL", ...)); a
// call up can be held, take DTMF and be hung up. Each step is reported through the stack's
// SipCallback.
package org.fenvavia.tinyWRAP;

public class CallSession extends SipSession {

  private enum State { NONE, CALLING, INCOMING, RINGING, CONNECTED, TERMINATED }

  private final boolean outgoing;
  private State state = State.NONE;
  private boolean held;
  private boolean mute;
  private RxStats rxStats;

  public CallSession(SipStack stack) {
    super(stack);
    this.outgoing = true;
  }

  CallSession(SipStack stack, String fromUri) {
    super(stack);
    this.outgoing = false;
    this.state = State.INCOMING;
    setFromUri(fromUri);
    setToUri(stack.getPreferredIdentity());
  }

  public boolean isOutgoing() {
    return outgoing;
  }

  public boolean callAudio(String remoteUri) {
    if (!outgoing || state != State.NONE || !stack.isStarted() || !setToUri(remoteUri)) {
      return false;
    }
    state = State.CALLING;
    stack.callAdded(this);
    stack.report(new SipEvent(SipEvent.Type.INPROGRESS, (short) 100, "Trying", this, null));
    state = State.RINGING;
    stack.report(new SipEvent(SipEvent.Type.RINGING, (short) 180, "Ringing", this, null));
    return true;
  }

  /** Sends 180 Ringing for an incoming call. */
  public boolean ring() {
    if (outgoing || state != State.INCOMING) {
      return false;
    }
    state = State.RINGING;
    return true;
  }

  /** Answers an incoming call (200 OK). */
  public boolean accept() {
    if (outgoing || (state != State.INCOMING && state != State.RINGING)) {
      return false;
    }
    state = State.CONNECTED;
    stack.report(new SipEvent(SipEvent.Type.CONNECTED, (short) 200, "OK", this, null));
    return true;
  }

  /** Rejects an incoming call with the response line of the config (603 Decline without one). */
  public boolean reject(ActionConfig config) {
    if (outgoing || (state != State.INCOMING && state != State.RINGING)) {
      return false;
    }
    if (config != null && config.getResponsePhrase() != null) {
      terminate(config.getResponseCode(), config.getResponsePhrase());
    } else {
      terminate((short) 603, "Decline");
    }
    return true;
  }

  /** The caller cancels the incoming call before it is answered: its INVITE ends with 487, the call with "Call cancelled". */
  boolean cancel() {
    if (outgoing || (state != State.INCOMING && state != State.RINGING)) {
      return false;
    }
    terminate((short) 487, "Call cancelled");
    return true;
  }

  /** The far end's final response to the ringing outgoing call: 200 OK, 486 Busy Here or 603 Decline. */
  boolean remoteAnswer(short code) {
    if (!outgoing || state != State.RINGING) {
      return false;
    }
    switch (code) {
      case 200:
        state = State.CONNECTED;
        stack.report(new SipEvent(SipEvent.Type.CONNECTED, (short) 200, "OK", this, null));
        return true;
      case 486:
        terminate(code, "Busy Here");
        return true;
      case 603:
        terminate(code, "Decline");
        return true;
      default:
        return false;
    }
  }

  /** Ends the call: BYE when it is up, CANCEL or a decline before. */
  public boolean hangup() {
    if (state == State.NONE || state == State.TERMINATED) {
      return false;
    }
    terminate((short) 200, "Call Terminated");
    return true;
  }

  public boolean hold() {
    if (state != State.CONNECTED || held) {
      stack.report(new SipEvent(SipEvent.Type.LOCAL_HOLD_NOK, (short) 491, "Request Pending", this, null));
      return false;
    }
    held = true;
    stack.report(new SipEvent(SipEvent.Type.LOCAL_HOLD_OK, (short) 200, "OK", this, null));
    return true;
  }

  /** Takes a DTMF digit (0-9, 10 for '*', 11 for '#', 12-15 for A-D) while the call is up. */
  public boolean sendDTMF(int number) {
    return state == State.CONNECTED && number >= 0 && number <= 15;
  }

  public boolean setMute(boolean mute) {
    this.mute = mute;
    return true;
  }

  public boolean isMute() {
    return mute;
  }

  /** The receive statistics of the audio stream; null until media flows. */
  public synchronized RxStats getRxStats() {
    if (state != State.CONNECTED && state != State.RINGING) {
      return null;
    }
    if (rxStats == null) {
      rxStats = new RxStats();
    }
    return rxStats;
  }

  public boolean resetJitterBuffer() {
    return state == State.CONNECTED;
  }

  /** The audio codec in use: the preferred one of those set on the stack. */
  public tdav_codec_id_t getAudioCodec() {
    return state == State.CONNECTED || state == State.TERMINATED ? SipStack.getPreferredCodec() : null;
  }

  void terminate(short code, String phrase) {
    if (state == State.TERMINATED) {
      return;
    }
    state = State.TERMINATED;
    stack.callRemoved(this);
    stack.report(new SipEvent(SipEvent.Type.TERMINATED, code, phrase, this, null));
  }
}
