/*
 * Wraps one native receive-statistics object, held by its address in swigCPtr. Each getter passes
 * that address and this wrapper to a tinyWRAPJNI static method and returns the result unchanged:
 * large counters and sums come back as BigInteger, means as float, and other counts as long.
 * Whether the native object is freed depends on swigCMemOwn. delete() can be called directly or
 * through finalize(); once it has run the address is 0, so any later getter hands 0 to native
 * code.
 */
package org.fenvavia.tinyWRAP;

public class RxStats {
  /**
   * Address of the native object; 0 means there is none or it has already been released.
   */
  private long swigCPtr;
  /**
   * When true, delete() frees the native object; the public constructor sets it to true.
   */
  protected boolean swigCMemOwn;

  protected RxStats(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RxStats obj) {
    // A null wrapper maps to address 0, so native code receives "no object" instead of a stale
    // address.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads, such as a caller and the finalizer, cannot both see a nonzero
   * address and free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so a repeated call cannot free the object
        // again.
        swigCMemOwn = false;
        tinyWRAPJNI.delete_RxStats(swigCPtr);
      }
      // The address is zeroed even when the wrapper does not own the object, which detaches the
      // wrapper without freeing anything.
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public java.math.BigInteger getBytesRxSum() {
    // Passing this along with the raw address keeps the wrapper reachable for the length of the
    // native call.
    return tinyWRAPJNI.RxStats_getBytesRxSum(swigCPtr, this);
  }

  public java.math.BigInteger getBytesTxSum() {
    return tinyWRAPJNI.RxStats_getBytesTxSum(swigCPtr, this);
  }

  public float getInterarrivalMean() {
    return tinyWRAPJNI.RxStats_getInterarrivalMean(swigCPtr, this);
  }

  public java.math.BigInteger getInterarrivalSum() {
    return tinyWRAPJNI.RxStats_getInterarrivalSum(swigCPtr, this);
  }

  public long getJbQueuedPkts() {
    return tinyWRAPJNI.RxStats_getJbQueuedPkts(swigCPtr, this);
  }

  public float getJitterMean() {
    return tinyWRAPJNI.RxStats_getJitterMean(swigCPtr, this);
  }

  public long getJitterRtcp() {
    return tinyWRAPJNI.RxStats_getJitterRtcp(swigCPtr, this);
  }

  public java.math.BigInteger getJitterSum() {
    return tinyWRAPJNI.RxStats_getJitterSum(swigCPtr, this);
  }

  public long getNumInterarrivalSamples() {
    return tinyWRAPJNI.RxStats_getNumInterarrivalSamples(swigCPtr, this);
  }

  public long getNumJitterSamples() {
    return tinyWRAPJNI.RxStats_getNumJitterSamples(swigCPtr, this);
  }

  public long getNumLostPacketsByJitter() {
    return tinyWRAPJNI.RxStats_getNumLostPacketsByJitter(swigCPtr, this);
  }

  public long getNumLostPacketsByNetwork() {
    return tinyWRAPJNI.RxStats_getNumLostPacketsByNetwork(swigCPtr, this);
  }

  public long getNumMissingListOverruns() {
    return tinyWRAPJNI.RxStats_getNumMissingListOverruns(swigCPtr, this);
  }

  public long getNumPacketsExpectedRemote() {
    return tinyWRAPJNI.RxStats_getNumPacketsExpectedRemote(swigCPtr, this);
  }

  public long getNumPacketsPlayed() {
    return tinyWRAPJNI.RxStats_getNumPacketsPlayed(swigCPtr, this);
  }

  public long getNumPacketsReceived() {
    return tinyWRAPJNI.RxStats_getNumPacketsReceived(swigCPtr, this);
  }

  public long getPacketLostRemote() {
    return tinyWRAPJNI.RxStats_getPacketLostRemote(swigCPtr, this);
  }

  public float getRttRtcpMean() {
    return tinyWRAPJNI.RxStats_getRttRtcpMean(swigCPtr, this);
  }

  public long getRttRtcpSamples() {
    return tinyWRAPJNI.RxStats_getRttRtcpSamples(swigCPtr, this);
  }

  public java.math.BigInteger getRttRtcpSum() {
    return tinyWRAPJNI.RxStats_getRttRtcpSum(swigCPtr, this);
  }

  public java.math.BigInteger getTotalBytesPlayed() {
    return tinyWRAPJNI.RxStats_getTotalBytesPlayed(swigCPtr, this);
  }

  public void printData() {
    tinyWRAPJNI.RxStats_printData(swigCPtr, this);
  }

  public RxStats() {
    // Creates a new native object and takes ownership of it, so delete() or finalize() will free
    // it.
    this(tinyWRAPJNI.new_RxStats(), true);
  }

}
