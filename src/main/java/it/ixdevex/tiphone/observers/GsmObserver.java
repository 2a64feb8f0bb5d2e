/*
 * A background thread running GsmPollRunnable calls handleCallState() about once a second.
 * handleCallState() turns the raw TelephonyManager call state into edge events for
 * AccountManager2. The static callOngoing flag holds the last reported state and is shared with
 * the poll runnable, which resets it to false at the start of each run. start() and stop() guard
 * the thread with the started flag, while stopRequested is the flag the poll loop checks to exit.
 */
package it.ixdevex.tiphone.observers;

import android.content.Context;
import android.telephony.TelephonyManager;

import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Observes the GSM call state by polling TelephonyManager.getCallState()
 * on a thread and notifies AccountManager2 of the transitions.
 * Singleton.
 */
public class GsmObserver {
    static final String logTag = GsmObserver.class.getCanonicalName();
    public final static String TRANSITION_ACTION = logTag + ".ACTION_GSM_TRANSITION_EVENT";
    public final static String CALL_PROGRESS_ACTION = logTag + ".GSM_CALL_PROGRESS";

    private Thread thread;
    private boolean started = false;

    private static GsmObserver instance = null;
    //runnable executed by the polling thread
    private Runnable pollTask = new GsmPollRunnable(this);

    Context context = a_2.d();
    boolean stopRequested;

    public static boolean callOngoing = false;

    private GsmObserver() {
    }

    private boolean startThread() {
        NgnLogger.logDebug(logTag, "starting GSM Observer...");

        this.thread = new Thread(this.pollTask, "GsmCheckCall");
        // Cleared before the thread starts so the new loop does not exit at once after an earlier
        // stop.
        this.stopRequested = false;
        this.thread.start();
        return true;
    }

    private boolean stopThread() {
        if (!this.stopRequested) {
            this.stopRequested = true;
            if(this.thread !=null) {
                try {
                    // Blocks the caller until the loop sees stopRequested, which can take up to
                    // about one poll interval of 1000 ms.
                    this.thread.join();
                    NgnLogger.logDebug(logTag, "GSM Observer stopped...");

                } catch (InterruptedException e) {
                    NgnLogger.logException(logTag, e);
                }
                this.thread = null;
            }
            return true;
        }
        return false;
    }

    public boolean start() {
        if (!this.started) {

            NgnLogger.logDebug(logTag, "Started GsmObserver");

            this.started = startThread();
        }
        return this.started;
    }

    public boolean stop() {
        // This first call does the stopping; the second call below finds stopRequested already
        // true and returns false without effect.
        this.stopThread();
        if (this.started) {
            NgnLogger.logDebug(logTag, "Stopped GsmObserver");

            this.stopThread();
            this.started = false;
        }
        return !this.started;
    }

    public static GsmObserver getInstance() {
        if (instance == null) {
            instance = new GsmObserver();
        }
        return instance;
    }

    public boolean handleCallState(TelephonyManager tm) {
        if (tm != null) {
            // Only the change out of not-ongoing reports, so RINGING followed by OFFHOOK produces
            // one sendGsmCallInProgress, not two.
            if (!callOngoing && (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING || tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {
                callOngoing = true;
                AccountManager2.getInstance().sendGsmCallInProgress();
                NgnLogger.logDebug(logTag, "isGSMCallOnGoing: transition -> true");

            } else if (callOngoing && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                callOngoing = false;
                AccountManager2.getInstance().sendGsmCallTerminated();
                NgnLogger.logDebug(logTag, "isGSMCallOnGoing: transition -> false");
            }
        }
        return callOngoing;
    }


}
