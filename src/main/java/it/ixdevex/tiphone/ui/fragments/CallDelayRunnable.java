package it.ixdevex.tiphone.ui.fragments;

import org.fenvavia.ngn.utils.d_2;

class CallDelayRunnable implements Runnable {
        final CallFragment fragment;

        CallDelayRunnable(CallFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            try {
                // Blocks whatever thread runs it for five seconds and does nothing else. An
                // interruption is only logged.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                d_2.a(CallFragment.logTag, e);
            }
        }
    }
