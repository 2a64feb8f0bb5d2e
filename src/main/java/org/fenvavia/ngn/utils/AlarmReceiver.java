/*
 * Handles the broadcast from an AlarmManager alarm that NgnAlarmService armed, reading the timer
 * id from the "timerId" extra. Holding the service's timerManager lock, it compares the stored
 * expiry with now. A due alarm acquires the power lock, signals the timer manager, drops the timer
 * and starts a fresh ReleasePwrLockThread. An alarm that arrives early is armed again for the same
 * expiry.
 */
package org.fenvavia.ngn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.a_2;

class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reads and changes the service's package-visible timers, timerManager and releaseThread
     * fields directly.
     */
    final NgnAlarmService service;

    AlarmReceiver(NgnAlarmService alarmService) {
        this.service = alarmService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 marks a missing extra, and the check below rejects it as invalid.
        int timer = intent.getIntExtra("timerId", -1);

        long now = System.currentTimeMillis();
        NgnLogger.logWarning(NgnAlarmService.TAG, "----- Alarm - OnReceive - Intent extra - timer=" + timer);

        if (this.service.timerManager != null) {
            synchronized (this.service.timerManager) {
                if (timer >= 0 && this.service.timers != null && this.service.timers.containsKey(timer)) {
                    NgnAlarmService.AlarmManagerTimer alarmTimer = this.service.timers.get(timer);
                    long expire = alarmTimer.getExpireTime();
                    if (now >= expire) {
                        a_2.acquirePowerLock();
                        this.service.timerManager.signalGlobal();
                        NgnLogger.logWarning(NgnAlarmService.TAG, "----- ALARM FOR TIMER=" + timer + " SIGNALLED - now=" + now + " - expire=" + expire);

                        synchronized (this.service.timers) {
                            this.service.timers.remove(timer);
                        }
                        // Only one release thread is kept: interrupting a running one ends its
                        // sleep so it calls a_2.A() at once, then a new thread restarts the full
                        // delay.
                        if (this.service.releaseThread != null && this.service.releaseThread.isAlive()) {
                            NgnLogger.logTrace(NgnAlarmService.TAG, "Alarms overlapping");
                            this.service.releaseThread.interrupt();
                            this.service.releaseThread = null;
                        }
                        this.service.releaseThread = this.service.new ReleasePwrLockThread();
                        this.service.releaseThread.start();
                    }
                    else {
                        NgnLogger.logWarning(NgnAlarmService.TAG, "----- ALARM FOR TIMER=" + timer + " RESCHEDULED - now=" + now + " - expire=" + expire);
                        // An early delivery is re-armed through setAlarm with the same expire
                        // value and timer id, not signalled.
                        this.service.setAlarm(expire, timer);
                    }
                }
                else {
                    NgnLogger.logWarning(NgnAlarmService.TAG, "----- Alarm - OnReceive - Invalid timerId=" + timer);
                }
            }
        }
    }
}
