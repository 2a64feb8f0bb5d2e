/*
 * Handles the result of an admin login started by ViewAdminDelayedFetchRunnable. Broadcasts whose
 * requestId differs from admin.lastAttempt are ignored. Result code 100 opens ViewAdminList with
 * the line number, password and AssociationIdList. Any other code is tracked with its error
 * message and shown in an alert dialog. In both of those cases a showing progress dialog is then
 * dismissed.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.data.AccountAdminNotification;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.a_2;

class ViewAdminLoginReceiver extends BroadcastReceiver {

    ViewAdmin admin;

    ViewAdminLoginReceiver(ViewAdmin admin) {
        this.admin = admin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AccountAdminNotification notification = intent.getParcelableExtra("AccountAdminNotificationContent");
        notification.logDetails(ViewAdmin.TAG);

        // Example: once a retry has set lastAttempt to 12, a late reply for request 11 returns
        // here and leaves the progress dialog showing.
        if (notification.requestId != admin.lastAttempt) {
            return;
        }

        int resultCode = notification.resultCode;

        if (resultCode == 100) {

            // The association ids are forwarded as one unparsed string under the key List.
            String listIds = notification.extraInfo.get("AssociationIdList");

            Intent intent2 = new Intent(admin, ViewAdminList.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("TGU", admin.lineNumber );
            bundle.putString("Pw", admin.password);
            bundle.putString("List", listIds);
            intent2.putExtras(bundle);
            a_2.d().startActivity(intent2);

            OmnitureTracker.track("TdC:Amministrazione:Login admin OK", "Amministrazione");

        }else{

            // ErrorCodes turns the numeric result code into the text used for both tracking and
            // the dialog body.
            OmnitureTracker.track("TdC:Amministrazione:Login admin NOK", "Amministrazione", ErrorCodes.getErrorMessage(resultCode));

            AppUtils.showAlertDialog(
                    admin,
                    "Errore",
                    ErrorCodes.getWrappedErrorMessage(notification.resultCode),
                    admin,
                    null,
                    android.R.string.ok,
                    null);

        }
        // Reached on both the success and the error path, but not for ignored broadcasts.
        if (admin.progressDialog != null && admin.progressDialog.isShowing()) {
            admin.progressDialog.dismiss();
        }
    }
}
