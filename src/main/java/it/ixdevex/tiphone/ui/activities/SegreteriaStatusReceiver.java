/*
 * Listens for StatusChangeNotification broadcasts for SegreteriaConfigurataActivity and returns to
 * MainActivity around the call started by SegreteriaActivateClickListener. A notification whose
 * request id equals activity.startTime answers that request: with result code 100, a tablet
 * reopens MainActivity at once, while a phone saves the call's ID_KEY from extraInfo in
 * activity.pin. Any other notification is checked for a callTerminated event whose ID_KEY equals
 * pin, and such an event reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.data.StatusChangeNotification;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class SegreteriaStatusReceiver extends BroadcastReceiver {

    SegreteriaConfigurataActivity activity;

    SegreteriaStatusReceiver(SegreteriaConfigurataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("StatusChangeNotification".equals(action)) {
            StatusChangeNotification scn = intent.getParcelableExtra("StatusChangeNotificationContent");
            // Example: with startTime 7, a notification with request id 7 and code 100 on a phone
            // sets pin to its ID_KEY. A later callTerminated notification with request id 8 but
            // the same ID_KEY then takes the else branch and opens MainActivity.
            if (scn.getRequestId() == activity.startTime) {
                if (scn.getResultCode() == 100) {
                    if (activity.getResources().getBoolean(R.bool.istablet)) {
                        NgnLogger.logDebug(SegreteriaConfigurataActivity.TAG, "SegreteriaConfigurataActivity broadcastReceiver twoPane");

                        final Intent mainActivity = new Intent(a_2.d(), MainActivity.class);
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(mainActivity);
                    } else {
                        // Without an ID_KEY in extraInfo, pin keeps its previous value.
                        if (scn.extraInfo != null && scn.extraInfo.get(CallSessionInfo.ID_KEY) != null) {
                            activity.pin = scn.extraInfo.get(CallSessionInfo.ID_KEY);
                        }
                    }
                }
            } else {

                if (scn.getType() == AccountMessage.MessageType.callTerminated) {
                    if (scn.extraInfo != null && scn.extraInfo.get(CallSessionInfo.ID_KEY) != null) {
                        // Matching against pin ties the termination to the call whose id was saved
                        // in the phone branch above.
                        if (activity.pin.equals(scn.extraInfo.get(CallSessionInfo.ID_KEY))) {

                            NgnLogger.logDebug(SegreteriaConfigurataActivity.TAG, "SegreteriaConfigurataActivity broadcastReceiver (mIdKey.equals(scn.Extra.get(CallInfo.ID_KEY)");

                            final Intent mainActivity = new Intent(a_2.d(), MainActivity.class);
                            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(mainActivity);

                        }
                    }
                }

            }
        }
    }
}
