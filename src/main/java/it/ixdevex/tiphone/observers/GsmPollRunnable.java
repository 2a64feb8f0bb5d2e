/*
 * Loops until GsmObserver.stopRequested is set, passing a freshly fetched TelephonyManager to
 * handleCallState() on each round.
 */
package it.ixdevex.tiphone.observers;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Runnable implementation that checks the phone state every second
 */
class GsmPollRunnable implements Runnable {
    final GsmObserver gsmObserver;

    GsmPollRunnable(GsmObserver observer) {
        this.gsmObserver = observer;
    }

    @Override
    public void run() {
        //reset call state
        GsmObserver.callOngoing = false;

        //check call state
        TelephonyManager tm = (TelephonyManager) gsmObserver.context.getSystemService(Context.TELEPHONY_SERVICE);
        while (!gsmObserver.stopRequested) {
            gsmObserver.handleCallState(tm);
            try {
                tm = (TelephonyManager) gsmObserver.context.getSystemService(Context.TELEPHONY_SERVICE);
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                // An interrupt is only logged; the loop keeps running until stopRequested is set.
                NgnLogger.logException(GsmObserver.logTag, ie);
            }
        }
    }
}
