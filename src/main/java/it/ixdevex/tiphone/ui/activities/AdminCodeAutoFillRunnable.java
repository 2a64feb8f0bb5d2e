/*
 * Final step of the OTP animation: submits the code with flag true, where the manual button passes
 * false, then clears the busy flag set by AdminCodeReceiver.
 */
package it.ixdevex.tiphone.ui.activities;

class AdminCodeAutoFillRunnable implements Runnable {
    final AdminCodeReceiver receiver;
    final String otp;

    AdminCodeAutoFillRunnable(final AdminCodeReceiver adminCodeReceiver, final String otp) {
        this.receiver = adminCodeReceiver;
        this.otp = otp;
    }

    @Override
    public void run() {
        this.receiver.activity.submitCode(this.otp, true);
        this.receiver.activity.busy = false;
    }
}
