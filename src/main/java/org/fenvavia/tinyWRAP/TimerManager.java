/*
 * Controls a shared native timer manager obtained through getInstance. The wrapper does not own
 * it, so delete() only detaches the wrapper. Callers can read or set a threshold as a BigInteger,
 * register a TimerManagerCallback, reset, and call signalGlobal, whose int result comes straight
 * from native code.
 */
package org.fenvavia.tinyWRAP;

public class TimerManager {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TimerManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TimerManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tinyWRAPJNI.delete_TimerManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public static TimerManager getInstance() {
    long cPtr = tinyWRAPJNI.TimerManager_getInstance();
    // Each call builds a new non-owning wrapper, so two calls give distinct Java objects for the
    // same native address; an address of 0 gives null.
    return (cPtr == 0) ? null : new TimerManager(cPtr, false);
  }

  public java.math.BigInteger getThreshold() {
    return tinyWRAPJNI.TimerManager_getThreshold(swigCPtr, this);
  }

  public void reset() {
    tinyWRAPJNI.TimerManager_reset(swigCPtr, this);
  }

  public void setCallback(TimerManagerCallback _callback) {
    // A null callback is passed as address 0.
    tinyWRAPJNI.TimerManager_setCallback(swigCPtr, this, TimerManagerCallback.getCPtr(_callback), _callback);
  }

  public void setThreshold(java.math.BigInteger ms_deviation) {
    // The BigInteger is passed unchanged; it is the same type that getThreshold returns.
    tinyWRAPJNI.TimerManager_setThreshold(swigCPtr, this, ms_deviation);
  }

  public int signalGlobal() {
    return tinyWRAPJNI.TimerManager_signalGlobal(swigCPtr, this);
  }

}
