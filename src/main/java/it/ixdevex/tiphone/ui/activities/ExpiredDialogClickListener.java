/*
 * Dialog-button counterpart of CloseClickListener. Whatever button index arrives, it calls
 * goToCreate on the timer's ViewAdminCode and then finishes it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class ExpiredDialogClickListener implements DialogInterface.OnClickListener {
    final AdminCodeCountDownTimer timer;

    ExpiredDialogClickListener(AdminCodeCountDownTimer adminCodeCountDownTimer) {
        this.timer = adminCodeCountDownTimer;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        this.timer.activity.goToCreate();
        this.timer.activity.finish();
    }
}
