package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;

/**
 * Status changes and restartAppAction for MainActivity. A registration change rebuilds the drawer
 * header; an outgoing call that starts ringing opens the call screen; the end of the unregistration
 * started by exitApp closes the screen; restartAppAction
 * (sent once the last account has gone) starts the app again from the splash screen.
 */
class MainStatusChangeReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainStatusChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.restartAppAction.equals(intent.getAction())) {
            final Intent restart = new Intent(this.activity, ViewSplash.class);
            restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.activity.startActivity(restart);
            this.activity.finish();
            return;
        }
        final StatusChangeNotification notification = intent.getParcelableExtra("StatusChangeNotificationContent");
        if (notification == null) return;
        notification.logDetails(MainActivity.TAG);
        switch (notification.getType()) {
            case registrationSucceeded:
            case registrationFailed:
                this.activity.refreshDrawerMenu();
                break;
            case callConnecting:
                // Only an outgoing call comes from CALL_PREPARING (makeCall); it asks MainActivity
                // for the call screen with action 2, as NativeService does for an incoming call.
                if (notification.getPreviousState() == ConnectionStateMachine.MachineState.CALL_PREPARING) {
                    this.activity.startActivity(new Intent(this.activity, MainActivity.class).putExtra("action", 2));
                }
                break;
            case unregistrationCompleted:
            case unregistrationFailed:
                // exitApp shows the progress dialog while the accounts shut down.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    this.activity.finish();
                } else {
                    this.activity.refreshDrawerMenu();
                }
                break;
            case callTerminated:
                // Each call that ends counts towards the rating prompt (onCallEnded).
                this.activity.ratingCallCount++;
                break;
            default:
                break;
        }
    }
}
