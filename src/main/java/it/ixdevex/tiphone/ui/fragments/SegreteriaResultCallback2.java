/*
 * Listens for the outcome of a voicemail request started from the activation screen. Success and
 * error both dismiss the progress dialog and post a runnable that rebuilds the host menu from the
 * VoicemailBox captured at construction; the CallResult and the VoicemailBox passed to the
 * callbacks are not used.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.embox.VoiceMailListener;

class SegreteriaResultCallback2 implements VoiceMailListener {
    final VoicemailActivationCallback activationCallback;
    final VoicemailBox voicemailBox;

    SegreteriaResultCallback2(VoicemailActivationCallback voicemailActivationCallback, VoicemailBox voicemailBox) {
        this.activationCallback = voicemailActivationCallback;
        this.voicemailBox = voicemailBox;
    }

    @Override
    public void onError(CallResult result) {
        this.activationCallback.progressDialog.dismiss();
        this.activationCallback.host.handler.post(new ErrorRefreshRunnable(this));
    }

    @Override
    public void onStatusChanged(VoicemailBox result) {
        this.activationCallback.progressDialog.dismiss();
        this.activationCallback.host.handler.post(new SuccessRefreshRunnable(this));
    }
}
