/*
 * Runnable that blocks the thread running it for five seconds. If the thread is interrupted, the
 * wait ends early and the exception is logged under the call fragment's tag.
 */
package it.ixdevex.tiphone.ui.fragments;

import org.fenvavia.ngn.utils.NgnLogger;

class CallDelayRunnable implements Runnable {
        final CallFragment fragment;

        CallDelayRunnable(CallFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                NgnLogger.logException(CallFragment.logTag, e);
            }
        }
    }
