/*
 * Drives the native tinyWRAP TimerManager and WakeLockManager through Android AlarmManager wake-up
 * alarms. start creates the timer map, attaches callbacks to both managers and registers an
 * AlarmReceiver for ALARM_ACTION. The timer callback turns each relative timeout into an absolute
 * wall-clock expiry, stores it in timers, and arms an alarm whose request code is the timer id.
 * When that alarm fires, AlarmReceiver signals the timer manager and starts ReleasePwrLockThread,
 * which calls a_2.A() after a configurable delay. stop resets both managers, then unregisters the
 * receiver and cancels pending alarms.
 */
package org.fenvavia.ngn.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.math.BigInteger;
import java.util.HashMap;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.b_2;
import org.fenvavia.tinyWRAP.TimerManager;
import org.fenvavia.tinyWRAP.TimerManagerCallback;
import org.fenvavia.tinyWRAP.WakeLockManager;
import org.fenvavia.tinyWRAP.WakeLockManagerCallback;

@SuppressLint("NewApi")
public class NgnAlarmService {

    static final String TAG = NgnAlarmService.class.getCanonicalName();
    private static final String ALARM_ACTION = TAG + ".ALARM_TRIGGERED";

    /**
     * getInstance creates this singleton lazily without locking.
     */
    private static NgnAlarmService instance;
    private static boolean started = false;
    private static Context appContext;

    /**
     * Maps each timer id to its expiry and PendingIntent. It is null before start and after
     * unregisterAlarmReceiver, and setAlarm and AlarmReceiver both check for that.
     */
    HashMap<Integer, AlarmManagerTimer> timers;

    private BroadcastReceiver alarmReceiver;
    private WakeLockManager wakeLockManager;
    TimerManager timerManager;
    private AlarmManager alarmManager;
    private MyWakeLockManagerCallback wakeLockCallback;
    private MyTimerManagerCallback timerCallback;

    ReleasePwrLockThread releaseThread;

    /**
     * Forwards native wake-lock requests to a_2.acquirePowerLock and a_2.A().
     */
    class MyWakeLockManagerCallback extends WakeLockManagerCallback{
        @Override
        public void acquireWakeLock() {
            a_2.acquirePowerLock();
        }
        @Override
        public void releaseWakeLock() {
            a_2.A();
        }

        private MyWakeLockManagerCallback() {
        }
    }

    class MyTimerManagerCallback extends TimerManagerCallback{
        private NgnAlarmService alarmService;

        private MyTimerManagerCallback() {
            super();
            alarmService = NgnAlarmService.getInstance();
        }

        @Override
        public void onTimerScheduled(BigInteger timeoutMillis, int timerId) {

            // For example, a 30000 ms timeout at now=1000 gives expire 31000, matching the
            // RTC_WAKEUP wall-clock base used when arming.
            long expire = System.currentTimeMillis() + timeoutMillis.longValue(); // relative time
            this.alarmService.setAlarm(expire, timerId);
            NgnLogger.logInfo(NgnAlarmService.TAG, "JAVA ----- Impostato timerId=" + timerId + " con timeout: " + timeoutMillis);
        }
    }

    private NgnAlarmService() {
    }

    public static NgnAlarmService getInstance() {
        if(NgnAlarmService.instance == null) {
            NgnAlarmService.instance = new NgnAlarmService();
        }
        return NgnAlarmService.instance;
    }

    public static boolean isStarted() {
        return NgnAlarmService.started;
    }

    /**
     * Must run before setAlarm or registerAlarmReceiver, since it sets the static appContext and
     * the timers map they use.
     */
    public void start(BigInteger threshold) {
        timers = new HashMap<Integer, AlarmManagerTimer>();
        appContext = a_2.d();
        alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        initTimerManager(threshold);
        initWakeLock();

        registerAlarmReceiver();
        started = true;
    }

    /**
     * A new callback is built on every call, but it and the threshold are applied only when no
     * TimerManager is held yet.
     */
    public void initTimerManager(BigInteger threshold) {
        timerCallback = new MyTimerManagerCallback();
        NgnLogger.logInfo(TAG, "JAVA ----- TimerManagerCallback creata...");
        if (timerManager == null) {
            timerManager = TimerManager.getInstance();
            timerManager.setCallback(timerCallback);
            timerManager.setThreshold(threshold);
            NgnLogger.logInfo(TAG, "JAVA ----- TimerManager creata...");
        }
    }

    private void initWakeLock() {
        wakeLockCallback = new MyWakeLockManagerCallback();
        NgnLogger.logInfo(TAG, "JAVA ----- WakeLockManagerCallback creata...");
        if (wakeLockManager == null) {
            wakeLockManager = WakeLockManager.getInstance();
            wakeLockManager.setCallback(wakeLockCallback);
            NgnLogger.logInfo(TAG, "JAVA ----- WakeLockManager creata...");
        }
    }

    /**
     * Alarm cancelling happens inside unregisterAlarmReceiver, and only when a receiver was
     * registered.
     */
    public void stop() {
        this.releaseTimerManager();
        this.releaseWakeLock();
        this.unregisterAlarmReceiver();

        started = false;
    }

    public void releaseTimerManager() {
        if (timerManager != null) {
            timerManager.reset();
            NgnLogger.logInfo(TAG, "JAVA ----- Callback e threshold settate a null.");
        }
        timerCallback = null;
        timerManager = null;
    }

    private void releaseWakeLock() {

        if (wakeLockManager != null) {
            wakeLockManager.reset();
            NgnLogger.logInfo(TAG, "JAVA ----- Reset WakeLockManager.");
        }

        // Interrupting the release thread ends its sleep, so it calls a_2.A() right away instead
        // of after the delay.
        if (releaseThread != null) {
            releaseThread.interrupt();
            releaseThread = null;
        }

        if (releaseThread != null && releaseThread.isAlive()) {
            releaseThread.interrupt();
            a_2.A();
        }
        wakeLockCallback = null;
        wakeLockManager = null;
    }

    /**
     * After this runs, timers is null, so later setAlarm calls store and arm nothing.
     */
    public void unregisterAlarmReceiver() {
        if (alarmReceiver != null) {
            appContext.unregisterReceiver(alarmReceiver);
            alarmReceiver = null;

            if (alarmManager != null && timers != null) {
                for (Integer timerId : timers.keySet()) {
                    alarmManager.cancel(timers.get(timerId).getPendingIntent());
                    NgnLogger.logWarning(TAG, "----- ALARM CANCELLED - timerId=" + timerId);
                }
                timers = null;
                alarmManager = null;
            }
        }
    }

    public void registerAlarmReceiver() {
        if (alarmReceiver == null) {
            alarmReceiver = new AlarmReceiver(this);
            IntentFilter iff = new IntentFilter(ALARM_ACTION);
            appContext.registerReceiver(alarmReceiver, iff);
        }
    }

    /**
     * Does nothing while sip.b_2.hasActiveSessions() is true. The timer id serves as the
     * PendingIntent request code, so arming the same id again replaces the earlier alarm. A
     * negative id is stored in timers but never armed.
     */
    public synchronized void setAlarm(long expire, int timer) {

        if (org.fenvavia.ngn.sip.b_2.hasActiveSessions()) {
            return;
        }

        Intent intent = new Intent(ALARM_ACTION);
        intent.putExtra("timerId", timer);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, timer, intent, 0);

        if (timers != null) {
            timers.put(timer, new AlarmManagerTimer(expire, pendingIntent));
            if (timer >= 0) {

                scheduleAlarm(expire, pendingIntent, b_2.e().useAlarmClock());
                NgnLogger.logWarning(TAG, "----- Alarm for timer=" + timer + " will expire at=" + expire);
            }
            else {
                NgnLogger.logWarning(TAG, "----- Alarm - setAlarm - Invalid timer - timer=" + timer);
            }
        }
    }

    /**
     * Cancels and re-arms every stored alarm at its original expiry, under the same lock as
     * setAlarm. Both arming steps use the same PendingIntent, so the alarm left pending comes from
     * the inline branch.
     */
    public void rescheduleAlarms(boolean alarmClockAllowed) {
        synchronized (this) {
            if (timers != null) {
                for (AlarmManagerTimer timer : timers.values()) {
                    if (alarmManager != null) {
                        alarmManager.cancel(timer.getPendingIntent());
                        scheduleAlarm(timer.getExpireTime(), timer.getPendingIntent(), alarmClockAllowed);
                        if (alarmClockAllowed) {
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(timer.getExpireTime(), timer.getPendingIntent()), timer.getPendingIntent());
                            NgnLogger.logInfo(TAG, "Set AlarmManager.setAlarmClock");
                        } else if (a_2.h() >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timer.getExpireTime(), timer.getPendingIntent());
                            NgnLogger.logInfo(TAG, "Set AlarmManager.setExact");
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, timer.getExpireTime(), timer.getPendingIntent());
                            NgnLogger.logInfo(TAG, "Set AlarmManager.set");
                        }
                    }
                }
            }
        }
    }

    private void scheduleAlarm(long expire, PendingIntent pendingIntent, boolean alarmClockAllowed){

        // Fetches AlarmManager afresh on each call, so arming works even after
        // unregisterAlarmReceiver has nulled the field. All three paths take an absolute
        // wall-clock time.
        alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmClockAllowed) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(expire, pendingIntent), pendingIntent);
            NgnLogger.logInfo(TAG, "Set AlarmManager.setAlarmClock");
        } else if (a_2.h() >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, expire, pendingIntent);
            NgnLogger.logInfo(TAG, "Set AlarmManager.setExact");
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, expire, pendingIntent);
            NgnLogger.logInfo(TAG, "Set AlarmManager.set");
        }
    }

    /**
     * Sleeps for TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS ms, or 4000 if unset, then calls a_2.A(). An
     * interrupt only shortens the wait; the call still happens.
     */
    class ReleasePwrLockThread extends Thread {

        @Override
        public void run() {

            NgnLogger.logInfo(TAG, "ReleasePwrLockThread: run()");
            try {
                long timMgrTO = b_2.e().b().getInt(NgnConfigurationEntry.TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS, 4000);
                Thread.sleep(timMgrTO);
            } catch (InterruptedException ie) {
            }
            a_2.A();
        }
    }

    /**
     * One armed alarm: its absolute wall-clock expiry and the PendingIntent needed to cancel or
     * re-arm it.
     */
    class AlarmManagerTimer {

        private long expireTime;
        private PendingIntent pendingIntent;

        public AlarmManagerTimer(long _expireTime, PendingIntent _pendingIntent) {
            expireTime = _expireTime;
            pendingIntent = _pendingIntent;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public PendingIntent getPendingIntent() {
            return pendingIntent;
        }
    }
}
