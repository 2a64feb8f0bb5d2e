/*
 * Countdown that closes the call audio-settings dialog when time runs out; ticks do nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.os.CountDownTimer;

import org.fenvavia.ngn.utils.NgnLogger;

class DismissTimer extends CountDownTimer {
    final CallFragment.AudioSettingsDialog dialog;

    DismissTimer(CallFragment.AudioSettingsDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        NgnLogger.logDebug(CallFragment.logTag, "Dismiss Timer Expired");
        // Dismisses only if the dialog is still showing and its fragment has an activity that is
        // not finishing, skipping the case where the screen is already going away.
        if (dialog.isShowing() && !(dialog.fragment.getActivity() == null || dialog.fragment.getActivity().isFinishing())){
            dialog.dismiss();
        }
    }
}
