/*
 * Runnable that posts one missed-call notification based on MainActivity's missed-call counts; the
 * notification's intent opens MainActivity with the goToRecenti extra set to true. The size of the
 * map from getMissedCallsInfo picks the wording. One entry gives a per-caller message using the
 * stored phone number, several entries give a total across all callers, and an empty map posts
 * nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.NotificationHelper;

import org.fenvavia.ngn.a_2;

import java.util.HashMap;

final class MissedCallNotifier implements Runnable {
    final String phoneNumber;
    MissedCallNotifier(final String phoneNumner) {
        this.phoneNumber = phoneNumner;
    }
    @Override public void run() {
        final Context context = a_2.d();
        final NotificationHelper notificationHelper = NotificationHelper.getInstance(context);
        final HashMap<String, Integer> missedCalls = MainActivity.getMissedCallsInfo();
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.goToRecenti, true);
        if (missedCalls.keySet().size() == 1) {
            // With a single key, the only value in the map is that caller's count.
            final int callCounter = (Integer)missedCalls.values().toArray()[0];
            // A count of 1 replaces * in the message with the number. A higher count, say 3,
            // replaces # with 3 and * with the number.
            if (callCounter == 1) {
                notificationHelper.showMissedCallNotification(R.drawable.notification_miss, intent,
                        context.getString(R.string.string_label_notif_missed_same_caller_sigle_call)
                                    .replace("*", phoneNumber)); //$NON-NLS-1$
            }
            else {
                notificationHelper.showMissedCallNotification(R.drawable.notification_miss, intent,
                        context.getString(R.string.string_label_notif_missed_same_caller_multiple_calls)
                                    .replace("#", String.valueOf(callCounter)). //$NON-NLS-1$
                                                replace("*", phoneNumber)); //$NON-NLS-1$
            }
        }
        else if (missedCalls.keySet().size() > 1) {
            // Counts are summed over all callers, so 2 and 3 missed calls give # = 5; this message
            // does not use the phone number.
            int totalCount = 0;
            for (final int callCounter : missedCalls.values()) totalCount += callCounter;
            notificationHelper.showMissedCallNotification(R.drawable.notification_miss, intent,
                    context.getString(R.string.string_label_notif_missed_multiple_calls).
                                replace("#", String.valueOf(totalCount))); //$NON-NLS-1$
        }
    }
}
