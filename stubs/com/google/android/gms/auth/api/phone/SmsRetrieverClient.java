// Stand-in for Play services' com.google.android.gms.auth.api.phone.SmsRetrieverClient.
// startSmsRetriever() waits, as Play services does, up to five minutes for one incoming SMS: the
// first android.provider.Telephony.SMS_RECEIVED broadcast that reaches the app (on an emulator
// "adb emu sms send NUMBER TEXT"; in a test, a sent broadcast with the "pdus" extra) is handed on
// to the app as SMS_RETRIEVED_ACTION with a SUCCESS Status and the message text; after five minutes
// without one it sends the TIMEOUT Status. The app's receiver gets it by package, like the real one.
package com.google.android.gms.auth.api.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    private static final long TIMEOUT_MS = 5 * 60 * 1000L;

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        Retrieval retrieval = new Retrieval();
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(retrieval, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(retrieval, filter);
        }
        retrieval.handler.postDelayed(retrieval, TIMEOUT_MS);
        return Tasks.forResult(null);
    }

    /** One wait for an SMS: receives it, or runs at the timeout. */
    private class Retrieval extends BroadcastReceiver implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        private boolean done;

        @Override
        public void onReceive(Context ctx, Intent intent) {
            StringBuilder text = new StringBuilder();
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                if (sms != null && sms.getMessageBody() != null) text.append(sms.getMessageBody());
            }
            finish(new Status(CommonStatusCodes.SUCCESS), text.toString());
        }

        @Override
        public void run() {
            finish(new Status(CommonStatusCodes.TIMEOUT), null);
        }

        private void finish(Status status, String message) {
            if (done) return;
            done = true;
            handler.removeCallbacks(this);
            context.unregisterReceiver(this);
            Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.getPackageName());
            retrieved.putExtra(SmsRetriever.EXTRA_STATUS, status);
            if (message != null) retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
            context.sendBroadcast(retrieved);
        }
    }
}
