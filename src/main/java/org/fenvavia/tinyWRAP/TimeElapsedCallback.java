/*
 * Base class for a callback that native code can call into; subclasses override getElapsedTime.
 * The public constructor creates an owned native object and then connects this Java object to it.
 * The swigReleaseOwnership and swigTakeOwnership methods hand ownership of the native object to
 * native code or take it back.
 */
package org.fenvavia.tinyWRAP;

public class TimeElapsedCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TimeElapsedCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TimeElapsedCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tinyWRAPJNI.delete_TimeElapsedCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public java.math.BigInteger getElapsedTime() {
    // If the object is exactly this class, the plain native method is used; a subclass, whose
    // override may call super, goes through the explicit entry point instead.
    return (getClass() == TimeElapsedCallback.class) ? tinyWRAPJNI.TimeElapsedCallback_getElapsedTime(swigCPtr, this) : tinyWRAPJNI.TimeElapsedCallback_getElapsedTimeSwigExplicitTimeElapsedCallback(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so the delete() that follows only zeroes the address and does
    // not free the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The native side is told of the ownership change together with the Java flag, so the two stay
    // in step.
    tinyWRAPJNI.TimeElapsedCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tinyWRAPJNI.TimeElapsedCallback_change_ownership(this, swigCPtr, true);
  }

  public TimeElapsedCallback() {
    this(tinyWRAPJNI.new_TimeElapsedCallback(), true);
    // Runs after this(...), so swigCPtr already holds the new address when it is connected.
    tinyWRAPJNI.TimeElapsedCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
