/*
 * Drives the access-code countdown on a ViewAccessoCode screen by writing into that activity's
 * fields. Each tick shows the remaining time as mm:ss in progressMessageView and moves progressBar
 * forward. On finish it shows zero and fills the bar to its max. Unless the activity is paused, it
 * also stores a new alert in activity.timeoutDialog; both of that alert's listeners get this
 * timer.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.CountDownTimer;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.utils.AppUtils;

class AccessCodeCountdownTimer extends CountDownTimer {
    final ViewAccessoCode activity;

    AccessCodeCountdownTimer(ViewAccessoCode activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.progressMessageView.setText("Tempo rimanente 00:00");
        activity.progressBar.setProgress(activity.progressBar.getMax());
        // When paused, no alert is shown, but the text and bar above are still set to their final
        // state.
        if (!activity.paused) {
            activity.timeoutDialog = AppUtils.showAlertDialog(
                    activity,
                    "Codice di sicurezza scaduto",
                    ErrorCodes.getWrappedErrorMessage(340),
                    activity, new ConfirmCloseListener(this),
                    R.string.label_btn_ok, new ConfirmDialogListener(this));
        }

        org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewAccessoCode.TAG, "CountDownTimer - onFinish()");
    }

    @Override
    public void onTick(long millisUntilFi) {
        // Whole seconds, truncated: 125400 ms gives 125, which becomes 2 minutes and 5 seconds,
        // shown as "02:05".
        int counter = Long.valueOf((millisUntilFi) / 1000).intValue();
        int minuti = (counter) / 60;
        int secondi = counter % 60;

        String m = "";
        String s = "";
        if (minuti < 10) {
            m = "0";
        }

        if (secondi < 10) {
            s = "0";
        }

        activity.progressMessageView.setText("Tempo rimanente " + m + minuti + ":" + s + secondi);
        // Integer arithmetic over 180 seconds: with 60 s left, (180 - 60) * 100 / 180 = 66.
        activity.progressBar.setProgress(((180 - counter)) * 100 / 180);
    }
}
