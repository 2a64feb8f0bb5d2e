/*
 * Rebuilds the activation host's menu from the VoicemailBox held by its SegreteriaResultCallback2;
 * it is posted after a successful request.
 */
package it.ixdevex.tiphone.ui.fragments;

class SuccessRefreshRunnable implements Runnable {
    final SegreteriaResultCallback2 callback;

    SuccessRefreshRunnable(SegreteriaResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activationCallback.host.bindMenu(this.callback.voicemailBox);
    }
}
