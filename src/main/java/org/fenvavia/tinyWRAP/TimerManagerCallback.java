/*
 * Base class for timer notifications: subclasses override onTimerScheduled, which receives a timer
 * address as a BigInteger and an int missingDeviation. The constructor creates an owned native
 * object and then connects this Java object to it. Ownership of the native object can be handed to
 * native code or taken back, and delete() and finalize() free the object only while this wrapper
 * owns it.
 */
package org.fenvavia.tinyWRAP;

public class TimerManagerCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TimerManagerCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TimerManagerCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tinyWRAPJNI.delete_TimerManagerCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public void onTimerScheduled(java.math.BigInteger timerPtr, int missingDeviation) {
    // The exact class uses the plain native call; a subclass calling super uses the explicit entry
    // point.
    if (getClass() == TimerManagerCallback.class) tinyWRAPJNI.TimerManagerCallback_onTimerScheduled(swigCPtr, this, timerPtr, missingDeviation); else tinyWRAPJNI.TimerManagerCallback_onTimerScheduledSwigExplicitTimerManagerCallback(swigCPtr, this, timerPtr, missingDeviation);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped before delete(), so disconnecting zeroes the address without freeing
    // the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Both the Java flag and the native side record the change, so only one side frees the object.
    tinyWRAPJNI.TimerManagerCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tinyWRAPJNI.TimerManagerCallback_change_ownership(this, swigCPtr, true);
  }

  public TimerManagerCallback() {
    this(tinyWRAPJNI.new_TimerManagerCallback(), true);
    // Connects only after this(...) has stored the new address and set ownership to true.
    tinyWRAPJNI.TimerManagerCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
