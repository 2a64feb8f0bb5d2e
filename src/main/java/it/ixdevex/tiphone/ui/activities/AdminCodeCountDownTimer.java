/*
 * Drives the countdown shown on ViewAdminCode. Each tick rewrites the remaining-time label and the
 * progress bar. On expiry the bar is filled and, unless the activity is paused, an expired-code
 * alert appears. Both of that alert's buttons send the activity back to code creation and then
 * finish it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.CountDownTimer;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;

class AdminCodeCountDownTimer extends CountDownTimer {
    final ViewAdminCode activity;

    AdminCodeCountDownTimer(ViewAdminCode viewAdminCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = viewAdminCode;
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.activity.progressMessage.setText("Tempo rimanente 00:00");
        this.activity.progressBar.setProgress(this.activity.progressBar.getMax());
        // A paused activity gets no alert; only the label, the bar and the log are updated.
        if (!this.activity.paused) {
            AppUtils.showAlertDialog(this.activity, "Codice di sicurezza scaduto", ErrorCodes.getWrappedErrorMessage(340), this.activity, new CloseClickListener(this), R.string.label_btn_ok, new ExpiredDialogClickListener(this));
        }
        NgnLogger.logDebug(ViewAdminCode.logTag, "CountDownTimer - onFinish()");
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, truncated: 125500 ms gives 125, which splits into 2 minutes and 5
        // seconds. That shows as "02:05", and the progress is (180-125)*100/180 = 30.
        int intValue = Long.valueOf(millisUntilFinished / 1000).intValue();
        int minutes = intValue / 60;
        int seconds = intValue % 60;
        String str = "";
        if (minutes < 10) {
            str = "0";
        }
        String str2 = seconds < 10 ? "0" : "";
        this.activity.progressMessage.setText("Tempo rimanente " + str + minutes + ":" + str2 + seconds);
        // progress over a 180-second code validity
        this.activity.progressBar.setProgress(((180 - intValue) * 100) / 180);
    }
}
