/*
 * Posted on the activity's main handler 1500 ms after an OTP SMS that matches tgu arrives;
 * switches the two admin-code labels to their arrived and insert texts.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;
import android.widget.TextView;

import it.ixdevex.tiphone.R;

class AdminCodeArrivedRunnable implements Runnable {
    final AdminCodeReceiver receiver;

    AdminCodeArrivedRunnable(final AdminCodeReceiver adminCodeReceiver) {
        this.receiver = adminCodeReceiver;
    }

    @Override
    public void run() {
        ((TextView) this.receiver.activity.findViewById(R.id.admin_create_code_check_sms)).setText(this.receiver.activity.getString(R.string.admin_create_code_arrived));
        ((TextView) this.receiver.activity.findViewById(R.id.admin_create_code_insert_otp)).setText(this.receiver.activity.getString(R.string.admin_create_code_insert));
        // Both progress views are hidden here, before the digit reveal that starts at 3001 ms.
        this.receiver.activity.progressBar.setVisibility(View.GONE);
        this.receiver.activity.progressMessage.setVisibility(View.GONE);
    }
}
