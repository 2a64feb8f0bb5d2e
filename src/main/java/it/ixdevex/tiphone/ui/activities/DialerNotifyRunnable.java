/*
 * Tells DialerActivity's adapter that its data set changed; Android expects adapter notifications
 * on the UI thread.
 */
package it.ixdevex.tiphone.ui.activities;

class DialerNotifyRunnable implements Runnable {

    final DialerActivity activity;

    DialerNotifyRunnable(DialerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
