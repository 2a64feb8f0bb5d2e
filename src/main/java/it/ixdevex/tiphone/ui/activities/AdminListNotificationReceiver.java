package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountAdminNotification;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.DateUtils2;

/**
 * Replies to ViewAdminList's latest request (requestId): a new association list or the result of
 * a removal refreshes the list; an error is shown in an alert.
 */
class AdminListNotificationReceiver extends BroadcastReceiver {
    final ViewAdminList activity;

    AdminListNotificationReceiver(ViewAdminList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final AccountAdminNotification notification = intent.getParcelableExtra("AccountAdminNotificationContent");
        notification.logDetails(ViewAdminList.TAG);
        if (notification.requestId != this.activity.requestId) {
            return;
        }
        this.activity.swipeRefresh.setRefreshing(false);
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        if (notification.resultCode == 100) {
            final String payload = notification.extraInfo == null ? null : notification.extraInfo.get("AssociationIdList");
            if ("removeAssociations".equals(notification.requestName)) {
                this.activity.removeAssociations(payload);
            } else {
                this.activity.loadAssociations(payload);
            }
            this.activity.refreshList();
            this.activity.lastUpdateView.setText(this.activity.lastUpdatePrefix + DateUtils2.now());
        } else {
            AppUtils.showAlertDialog(this.activity, "Errore", ErrorCodes.getWrappedErrorMessage(notification.resultCode),
                    this.activity, null, android.R.string.ok, null);
        }
    }
}
