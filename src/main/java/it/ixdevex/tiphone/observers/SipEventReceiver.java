/*
 * Passes every received broadcast, with its context and intent, to SipObserver.handleSipEvent on
 * the observer supplied at construction.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SipEventReceiver extends BroadcastReceiver {
    final SipObserver observer;

    SipEventReceiver(SipObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        observer.handleSipEvent(context, intent);
    }
}
