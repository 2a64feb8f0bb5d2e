package org.fenvavia.ngn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.contacts.NativeContactProvider;
import org.fenvavia.ngn.contacts.TimeElapsedService;
import org.fenvavia.ngn.model.EventSink;
import org.fenvavia.ngn.services.ContactProvider;
import org.fenvavia.ngn.services.NetworkService;
import org.fenvavia.ngn.services.SessionService;
import org.fenvavia.ngn.services.SoundService;
import org.fenvavia.ngn.utils.NgnAlarmService;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The engine singleton. The app's engine (TiEngine) extends it and stores itself in {@link #b_3}.
 * It holds the engine's services; {@link #n()} starts them and the native service, {@link #o()}
 * stops them.
 */
public abstract class b_2 {
    private static final String TAG = b_2.class.getCanonicalName();

    /** The singleton, set by the subclass's getInstance(). */
    protected static b_2 b_3;

    /** The configuration store, also returned by {@link #b()}. */
    public final c_2 h = new c_2();

    private final org.fenvavia.ngn.c.SipService sipService = new org.fenvavia.ngn.c.SipService();
    private final NativeContactProvider contactService = new NativeContactProvider();
    private final EventSink historyService = new EventSink();
    private final SoundService soundService = new SoundService();
    private final NetworkService networkService = new NetworkService();
    private final SessionService sessionService = new SessionService(h);
    private TimeElapsedService timeElapsedService;

    private Activity mainActivity;
    private boolean started;
    private boolean alarmClockAllowed;

    /** The engine instance. */
    public static b_2 e() {
        return b_3;
    }

    /** The configuration store. */
    public c_2 b() {
        return h;
    }

    public ContactProvider getContactService() {
        return contactService;
    }

    public EventSink getHistoryService() {
        return historyService;
    }

    /** The identity of this installation towards the servers. */
    public SessionService getSessionService() {
        return sessionService;
    }

    /** The app's main activity, or null when none is set. */
    public Activity f() {
        return mainActivity;
    }

    /** Sets the app's main activity. */
    public void a(Activity activity) {
        this.mainActivity = activity;
    }

    /** The network service. */
    public NetworkService h() {
        return networkService;
    }

    /** The SIP service. */
    public org.fenvavia.ngn.c.SipService i() {
        return sipService;
    }

    /** The sound service. */
    public SoundService j() {
        return soundService;
    }

    /** Whether the engine is started. */
    public boolean m() {
        return started;
    }

    /**
     * Sets whether the alarm helper's timers may use AlarmManager.setAlarmClock, and reschedules
     * the pending ones accordingly.
     */
    public void a(boolean alarmClockAllowed) {
        this.alarmClockAllowed = alarmClockAllowed;
        if (NgnAlarmService.isStarted()) {
            NgnAlarmService.getInstance().rescheduleAlarms(alarmClockAllowed);
        }
    }

    /** Whether the alarm helper's timers use AlarmManager.setAlarmClock. */
    public boolean useAlarmClock() {
        return alarmClockAllowed;
    }

    /** The native service class that the engine runs. */
    public abstract Class<? extends NgnNativeService> g();

    /** Starts the engine's services and then the native service. */
    public boolean n() {
        if (started) {
            NgnLogger.logWarning(TAG, "Engine already started");
            return true;
        }
        NgnLogger.logInfo(TAG, "Starting engine...");
        if (timeElapsedService == null) {
            timeElapsedService = new TimeElapsedService();
        }
        boolean success = timeElapsedService.start();
        success &= contactService.start();
        success &= historyService.start();

        Context context = a_2.d();
        if (context.startService(new Intent(context, g())) == null) {
            NgnLogger.logError(TAG, "Failed to start the native service");
            success = false;
        }
        started = success;
        return success;
    }

    /** Stops the native service and then the engine's services. */
    public boolean o() {
        if (!started) {
            NgnLogger.logWarning(TAG, "Engine not started");
            return true;
        }
        NgnLogger.logInfo(TAG, "Stopping engine...");
        Context context = a_2.d();
        context.stopService(new Intent(context, g()));

        boolean success = historyService.stop();
        success &= contactService.stop();
        success &= timeElapsedService.stop();
        soundService.k();
        soundService.l();
        soundService.j();
        started = false;
        return success;
    }
}
