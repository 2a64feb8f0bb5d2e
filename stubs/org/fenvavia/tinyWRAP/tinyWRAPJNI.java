// Stand-in for the SWIG JNI class of the native tinyWRAP library (SIP/RTP/media stack), which
// cannot be had here. It loads no native code: it keeps, in plain Java, the state that the proxies
// RxStats, TimerManager, TimeElapsed and WakeLockManager (and their callbacks) give it. With no
// audio, every receive statistic is zero; with no native timers, no timer is ever scheduled.
package org.fenvavia.tinyWRAP;

import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicLong;

public class tinyWRAPJNI {

  private static final long TIMER_MANAGER = 1L;
  private static final long TIME_ELAPSED = 2L;
  private static final long WAKE_LOCK_MANAGER = 3L;
  private static final AtomicLong nextPtr = new AtomicLong(16L);

  private static BigInteger threshold = BigInteger.ZERO;
  private static TimerManagerCallback timerCallback;
  private static TimeElapsedCallback elapsedCallback;
  private static WakeLockManagerCallback wakeLockCallback;
  private static long elapsedStart = System.currentTimeMillis();

  // RxStats: nothing is received without audio.
  public static long new_RxStats() { return nextPtr.incrementAndGet(); }
  public static void delete_RxStats(long ptr) { }
  public static BigInteger RxStats_getBytesRxSum(long ptr, RxStats self) { return BigInteger.ZERO; }
  public static BigInteger RxStats_getBytesTxSum(long ptr, RxStats self) { return BigInteger.ZERO; }
  public static float RxStats_getInterarrivalMean(long ptr, RxStats self) { return 0f; }
  public static BigInteger RxStats_getInterarrivalSum(long ptr, RxStats self) { return BigInteger.ZERO; }
  public static long RxStats_getJbQueuedPkts(long ptr, RxStats self) { return 0L; }
  public static float RxStats_getJitterMean(long ptr, RxStats self) { return 0f; }
  public static long RxStats_getJitterRtcp(long ptr, RxStats self) { return 0L; }
  public static BigInteger RxStats_getJitterSum(long ptr, RxStats self) { return BigInteger.ZERO; }
  public static long RxStats_getNumInterarrivalSamples(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumJitterSamples(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumLostPacketsByJitter(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumLostPacketsByNetwork(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumMissingListOverruns(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumPacketsExpectedRemote(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumPacketsPlayed(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getNumPacketsReceived(long ptr, RxStats self) { return 0L; }
  public static long RxStats_getPacketLostRemote(long ptr, RxStats self) { return 0L; }
  public static float RxStats_getRttRtcpMean(long ptr, RxStats self) { return 0f; }
  public static long RxStats_getRttRtcpSamples(long ptr, RxStats self) { return 0L; }
  public static BigInteger RxStats_getRttRtcpSum(long ptr, RxStats self) { return BigInteger.ZERO; }
  public static BigInteger RxStats_getTotalBytesPlayed(long ptr, RxStats self) { return BigInteger.ZERO; }
  public static void RxStats_printData(long ptr, RxStats self) { }

  // TimerManager (one shared instance)
  public static long TimerManager_getInstance() { return TIMER_MANAGER; }
  public static void delete_TimerManager(long ptr) { }
  public static synchronized BigInteger TimerManager_getThreshold(long ptr, TimerManager self) { return threshold; }
  public static synchronized void TimerManager_reset(long ptr, TimerManager self) { threshold = BigInteger.ZERO; timerCallback = null; }
  public static synchronized void TimerManager_setCallback(long ptr, TimerManager self, long cbPtr, TimerManagerCallback cb) { timerCallback = cb; }
  public static synchronized void TimerManager_setThreshold(long ptr, TimerManager self, BigInteger msDeviation) { threshold = msDeviation; }
  public static int TimerManager_signalGlobal(long ptr, TimerManager self) { return 0; }

  // TimerManagerCallback
  public static long new_TimerManagerCallback() { return nextPtr.incrementAndGet(); }
  public static void delete_TimerManagerCallback(long ptr) { }
  public static void TimerManagerCallback_director_connect(TimerManagerCallback self, long ptr, boolean memOwn, boolean weakGlobal) { }
  public static void TimerManagerCallback_change_ownership(TimerManagerCallback self, long ptr, boolean takeOrRelease) { }
  public static void TimerManagerCallback_onTimerScheduled(long ptr, TimerManagerCallback self, BigInteger timerPtr, int missingDeviation) { }
  public static void TimerManagerCallback_onTimerScheduledSwigExplicitTimerManagerCallback(long ptr, TimerManagerCallback self, BigInteger timerPtr, int missingDeviation) { }

  // TimeElapsed (one shared instance): the elapsed time counts from the last reset.
  public static long TimeElapsed_getInstance() { return TIME_ELAPSED; }
  public static void delete_TimeElapsed(long ptr) { }
  public static synchronized void TimeElapsed_reset(long ptr, TimeElapsed self) { elapsedCallback = null; elapsedStart = System.currentTimeMillis(); }
  public static synchronized void TimeElapsed_setCallback(long ptr, TimeElapsed self, long cbPtr, TimeElapsedCallback cb) { elapsedCallback = cb; }

  // TimeElapsedCallback
  public static long new_TimeElapsedCallback() { return nextPtr.incrementAndGet(); }
  public static void delete_TimeElapsedCallback(long ptr) { }
  public static void TimeElapsedCallback_director_connect(TimeElapsedCallback self, long ptr, boolean memOwn, boolean weakGlobal) { }
  public static void TimeElapsedCallback_change_ownership(TimeElapsedCallback self, long ptr, boolean takeOrRelease) { }
  public static synchronized BigInteger TimeElapsedCallback_getElapsedTime(long ptr, TimeElapsedCallback self) { return BigInteger.valueOf(System.currentTimeMillis() - elapsedStart); }
  public static BigInteger TimeElapsedCallback_getElapsedTimeSwigExplicitTimeElapsedCallback(long ptr, TimeElapsedCallback self) { return TimeElapsedCallback_getElapsedTime(ptr, self); }

  // WakeLockManager (one shared instance)
  public static long WakeLockManager_getInstance() { return WAKE_LOCK_MANAGER; }
  public static void delete_WakeLockManager(long ptr) { }
  public static synchronized void WakeLockManager_reset(long ptr, WakeLockManager self) { wakeLockCallback = null; }
  public static synchronized void WakeLockManager_setCallback(long ptr, WakeLockManager self, long cbPtr, WakeLockManagerCallback cb) { wakeLockCallback = cb; }

  // WakeLockManagerCallback
  public static long new_WakeLockManagerCallback() { return nextPtr.incrementAndGet(); }
  public static void delete_WakeLockManagerCallback(long ptr) { }
  public static void WakeLockManagerCallback_director_connect(WakeLockManagerCallback self, long ptr, boolean memOwn, boolean weakGlobal) { }
  public static void WakeLockManagerCallback_change_ownership(WakeLockManagerCallback self, long ptr, boolean takeOrRelease) { }
  public static void WakeLockManagerCallback_acquireWakeLock(long ptr, WakeLockManagerCallback self) { }
  public static void WakeLockManagerCallback_acquireWakeLockSwigExplicitWakeLockManagerCallback(long ptr, WakeLockManagerCallback self) { }
  public static void WakeLockManagerCallback_releaseWakeLock(long ptr, WakeLockManagerCallback self) { }
  public static void WakeLockManagerCallback_releaseWakeLockSwigExplicitWakeLockManagerCallback(long ptr, WakeLockManagerCallback self) { }
}
