package it.ixdevex.tiphone.observers;

import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.managers.AccountManager2;
import org.fenvavia.ngn.sip.b_2;

//reports the session to AccountManager2 as a call in progress when SipObserver requires it
class ExpiredSessionRunnable implements Runnable {
    final SipObserver observer;

    ExpiredSessionRunnable(SipObserver sipObserver) {
        this.observer = sipObserver;
    }

    @Override
    public void run() {
        b_2 av = b_2.b(-1L);
        // Sent only when SipObserver.shouldReportExpiredSession accepts this observer and the
        // session looked up above.
        if (SipObserver.shouldReportExpiredSession(this.observer, av))
            AccountManager2.getInstance().sendCallInProgress(new CallSessionInfo(av.getId()));
    }
}
