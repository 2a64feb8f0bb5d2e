/*
 * Handles status-change broadcasts for the number detail screen. A registrationSucceeded message
 * closes the progress dialog and the screen. Any other message is acted on only if its request id
 * matches the block request. The result code then chooses between an error dialog, an immediate
 * finish, or a finish with an OK or NOK logout trap.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.metricskit.LogoutTrap;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import app.analytics.OmnitureTracker;

//Ricevitore broadcast LogoutStatusReceiver
class LogoutStatusReceiver extends BroadcastReceiver {
    final NumberDetailActivity activity;
    LogoutStatusReceiver(NumberDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int resultCode;
        // Broadcasts with any other action are ignored, and the notification extra is read only
        // after this check.
        if("StatusChangeNotification".equals(intent.getAction()))
        {
            StatusChangeNotification scn = intent.getParcelableExtra("StatusChangeNotificationContent");
            scn.logDetails(NumberDetailActivity.TAG);
            if(scn.getType()== AccountMessage.MessageType.registrationSucceeded){
                // The dialog is dismissed only if it exists and is showing, and this happens
                // before finish.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                activity.finish();
            } else {
                ConnectionStateMachine.MachineState state=scn.getCurrentState();
                switch(state) {
                    default:
                        break;
                }
                // Replies to other requests are dropped after logging.
                if(scn.getRequestId() == activity.blockResult){
                    resultCode=scn.getResultCode();
                    // For 10021 the screen stays open behind an error dialog; both the button
                    // listener and the dialog listener finish it once the user responds.
                    if (resultCode == 10021) {
                        FinishOnClickListener finishOnClickListener = new FinishOnClickListener(this);
                        FinishDialogListener finishDialogListener = new FinishDialogListener(this);
                        OmnitureTracker.track("TdC:Disattiva:Disattiva OK",
                                "Disattiva",
                                "Associazione non valida");

                        activity.sendLogoutTrap(LogoutTrap.LogoutResult.NOK, resultCode);
                        AppUtils.showAlertDialog(activity, "Errore",
                                ErrorCodes.getWrappedErrorMessage(scn.getResultCode()),
                                activity,
                                finishOnClickListener,
                                android.R.string.ok,
                                finishDialogListener
                        );
                    } else if (resultCode == 640) {
                        // For 640, NOK is reported and the screen finishes at once, with no
                        // dialog.
                        OmnitureTracker.track("TdC:Disattiva:Disattiva OK",
                                "Disattiva",
                                "Associazione non valida");

                        activity.sendLogoutTrap(LogoutTrap.LogoutResult.NOK, resultCode);
                        activity.finish();
                    } else {
                        OmnitureTracker.track("TdC:Disattiva:Disattiva OK",
                                "Disattiva");

                        // Every code other than 10021 and 640 ends up here: 100 maps to OK and any
                        // other value, such as 500, maps to NOK, and the screen finishes in both
                        // cases.
                        LogoutTrap.LogoutResult logoutResult = (resultCode == 100)?
                                LogoutTrap.LogoutResult.OK : LogoutTrap.LogoutResult.NOK;

                        activity.sendLogoutTrap(logoutResult, resultCode);

                        activity.finish();
                    }
                }
            }
        }
    }
}
