/*
 * Handles the disable tap on NumberDetailActivity. It records an analytics event and builds the
 * confirmation text with the account's cli in place of each '*'. It then shows a confirm/cancel
 * dialog under the tag "remove-association-confirm". On SDK 21 and above it uses a
 * MessageDialogFragment kept in activity.dialog, and below that a CustomDialogFragment kept in
 * activity.alertDialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;

class DisableTdcClickListener implements View.OnClickListener {

    final NumberDetailActivity activity;

    DisableTdcClickListener(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Disattiva", "Disattiva");
        // These callbacks are used only by the pre-21 branch; the newer branch passes the activity
        // itself to showOrQueue.
        NumberDetailRemoveClick callback = new NumberDetailRemoveClick(this);
        NumberDetailCancelClick cancelCallback = new NumberDetailCancelClick(this);

        // String.replace swaps every '*', so a template with two asterisks shows the cli twice.
        String message = activity.getString(R.string.option_disable_tdc_msg).replace("*", activity.accountInfo.cli);
        if (AppUtils.isSdkAtLeast21()) {
            activity.dialog = MessageDialogFragment.newInstance(activity.getString(R.string.option_disable_tdc_title),
                    message,
                    activity.getString(R.string.label_btn_confirm),
                    activity.getString(R.string.label_btn_cancel));
            activity.dialog.showOrQueue(activity.getSupportFragmentManager(), "remove-association-confirm", activity);
        }
        else {

            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();

            builder.setTitle(activity.getString(R.string.option_disable_tdc_title));
            builder.setBody(message);
            // Only the pre-21 dialog upper-cases its button labels.
            builder.setOkButton(activity.getString(R.string.label_btn_confirm).toUpperCase(), callback);
            builder.setCancelButton(activity.getString(R.string.label_btn_cancel).toUpperCase(), cancelCallback);
            activity.alertDialog = builder.build();
            activity.alertDialog.show(activity.getSupportFragmentManager(), "remove-association-confirm", activity);
        }

    }
}
