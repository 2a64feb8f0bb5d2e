package org.fenvavia.tinyWRAP;

/**
 * Base class with two override points, acquireWakeLock and releaseWakeLock, for native code to
 * call. The constructor creates an owned native object and then connects this Java object to it,
 * so the address must already be set when the connect call runs. Ownership can move to native code
 * with swigReleaseOwnership or come back with swigTakeOwnership, and delete() frees the native
 * object only while this wrapper owns it.
 */
public class WakeLockManagerCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected WakeLockManagerCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(WakeLockManagerCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void acquireWakeLock() {
    // The exact class calls the plain native method; a subclass, whose override may call super, is
    // routed to the explicit entry point.
    if (getClass() == WakeLockManagerCallback.class) tinyWRAPJNI.WakeLockManagerCallback_acquireWakeLock(swigCPtr, this); else tinyWRAPJNI.WakeLockManagerCallback_acquireWakeLockSwigExplicitWakeLockManagerCallback(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tinyWRAPJNI.delete_WakeLockManagerCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public void releaseWakeLock() {
    // Same dispatch rule as acquireWakeLock: the exact class uses the plain native call, and a
    // subclass uses the explicit one.
    if (getClass() == WakeLockManagerCallback.class) tinyWRAPJNI.WakeLockManagerCallback_releaseWakeLock(swigCPtr, this); else tinyWRAPJNI.WakeLockManagerCallback_releaseWakeLockSwigExplicitWakeLockManagerCallback(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes the delete() that follows detach the wrapper without freeing
    // the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // After this call delete() no longer frees the object; the native side is told so it can keep
    // it alive.
    tinyWRAPJNI.WakeLockManagerCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    // Restores Java ownership, so a later delete() or finalize() frees the native object.
    tinyWRAPJNI.WakeLockManagerCallback_change_ownership(this, swigCPtr, true);
  }

  public WakeLockManagerCallback() {
    this(tinyWRAPJNI.new_WakeLockManagerCallback(), true);
    // Runs after this(...), passing the address and the true ownership flag that it set.
    tinyWRAPJNI.WakeLockManagerCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
