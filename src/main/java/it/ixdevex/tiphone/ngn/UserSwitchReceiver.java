/*
 * Logs user-switch broadcasts: whether the action was user background or user foreground, and the
 * user handle carried in the extras. It changes no state.
 */
package it.ixdevex.tiphone.ngn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserSwitchReceiver extends BroadcastReceiver {

    final NativeService nativeService;

    UserSwitchReceiver(NativeService _nativeService) {
        this.nativeService = _nativeService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both flags are false for any other action. getAction() is called without a null check,
        // so the receiver relies on the action being set.
        boolean userSentBackground = intent.getAction().equals(Intent.ACTION_USER_BACKGROUND);
        boolean userSentForeground = intent.getAction().equals(Intent.ACTION_USER_FOREGROUND);
        org.fenvavia.ngn.utils.NgnLogger.logDebug(NativeService.TAG,"Switch received. User sent background = " + userSentBackground + "; User sent foreground = " + userSentForeground + ";");

        // Bundle.getInt returns 0 when the key is absent.
        int user = intent.getExtras().getInt("android.intent.extra.user_handle");
        org.fenvavia.ngn.utils.NgnLogger.logDebug(NativeService.TAG,"user = " + user);
    }

}
