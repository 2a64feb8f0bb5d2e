/*
 * Runnable that calls bindMenu on the activation host with the VoicemailBox captured at
 * construction, so a caller can post the menu rebuild to a handler instead of running it on its
 * own thread.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.model.VoicemailBox;

class ConfigRefreshRunnable implements Runnable {
    final VoicemailActivationCallback activationCallback;
    final VoicemailBox voicemailBox;

    ConfigRefreshRunnable(VoicemailActivationCallback voicemailActivationCallback, VoicemailBox voicemailBox) {
        this.activationCallback = voicemailActivationCallback;
        this.voicemailBox = voicemailBox;
    }

    @Override
    public void run() {
        this.activationCallback.host.bindMenu(this.voicemailBox);
    }
}
