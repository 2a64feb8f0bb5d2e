/*
 * TimerTask for CallFragment that, when it fires, logs and posts a FinishActivityRunnable to the
 * fragment's mainHandler.
 */
package it.ixdevex.tiphone.ui.fragments;

import java.util.TimerTask;

import org.fenvavia.ngn.utils.NgnLogger;

class SuicideTimerTask extends TimerTask {
    final CallFragment fragment;

    SuicideTimerTask(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NgnLogger.logInfo(CallFragment.logTag, "mTimerTaskSuicide: run()");
        // Timer runs tasks on its own background thread, so posting moves the work to the
        // handler's thread.
        this.fragment.mainHandler.post(new FinishActivityRunnable(this));
    }
}
