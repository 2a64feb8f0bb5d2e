/*
 * Reaches a shared native time-elapsed object through getInstance. The wrapper it returns does not
 * own the object, so delete() and finalize() only zero the address and never free it. reset and
 * setCallback forward to native code, and the callback is passed both as an address and as the
 * Java object.
 */
package org.fenvavia.tinyWRAP;

public class TimeElapsed {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TimeElapsed(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TimeElapsed obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tinyWRAPJNI.delete_TimeElapsed(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public static TimeElapsed getInstance() {
    long cPtr = tinyWRAPJNI.TimeElapsed_getInstance();
    // An address of 0 becomes null; otherwise a new non-owning wrapper is built on each call.
    return (cPtr == 0) ? null : new TimeElapsed(cPtr, false);
  }

  public void reset() {
    tinyWRAPJNI.TimeElapsed_reset(swigCPtr, this);
  }

  public void setCallback(TimeElapsedCallback _callback) {
    // getCPtr turns a null callback into address 0.
    tinyWRAPJNI.TimeElapsed_setCallback(swigCPtr, this, TimeElapsedCallback.getCPtr(_callback), _callback);
  }

}
