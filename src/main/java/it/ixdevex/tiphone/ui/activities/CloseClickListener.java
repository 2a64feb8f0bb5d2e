/*
 * Click handler for the expired-code alert. It sends ViewAdminCode back to code creation and then
 * finishes that activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AdminCodeCountDownTimer timer;

    CloseClickListener(AdminCodeCountDownTimer adminCodeCountDownTimer) {
        this.timer = adminCodeCountDownTimer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.timer.activity.goToCreate();
        this.timer.activity.finish();
    }
}
