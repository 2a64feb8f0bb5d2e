/*
 * Rebuilds the activation host's menu from the VoicemailBox held by its SegreteriaResultCallback2,
 * for posting to a handler after a failed request.
 */
package it.ixdevex.tiphone.ui.fragments;

class ErrorRefreshRunnable implements Runnable {
    final SegreteriaResultCallback2 callback;

    ErrorRefreshRunnable(SegreteriaResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activationCallback.host.bindMenu(this.callback.voicemailBox);
    }
}
