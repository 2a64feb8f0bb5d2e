/*
 * Gives access to a shared native wake-lock manager through getInstance, which returns null for
 * address 0 and otherwise a non-owning wrapper. Because of that, delete() and finalize() never
 * free the native object. reset and setCallback forward to native code, and setCallback passes a
 * WakeLockManagerCallback by address and as the Java object.
 */
package org.fenvavia.tinyWRAP;

public class WakeLockManager {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected WakeLockManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(WakeLockManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tinyWRAPJNI.delete_WakeLockManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public static WakeLockManager getInstance() {
    long cPtr = tinyWRAPJNI.WakeLockManager_getInstance();
    // A fresh wrapper is built on every call, and it does not own the object.
    return (cPtr == 0) ? null : new WakeLockManager(cPtr, false);
  }

  public void reset() {
    tinyWRAPJNI.WakeLockManager_reset(swigCPtr, this);
  }

  public void setCallback(WakeLockManagerCallback _callback) {
    // A null callback becomes address 0 through getCPtr.
    tinyWRAPJNI.WakeLockManager_setCallback(swigCPtr, this, WakeLockManagerCallback.getCPtr(_callback), _callback);
  }

}
