/*
 * Reacts to admin-account broadcasts for ViewAdminCode in two ways. A notification whose requestId
 * equals the activity's provisioningResult is the reply to the admin creation request: code 100
 * finishes the activity, code 330 counts a retry, and any other code shows an error, after which
 * the progress dialog is closed. A notification named OTPAdminReceived whose CLI matches tgu
 * schedules on mainHandler a label update, a digit-by-digit reveal of the OTP and then an
 * automatic submit.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.Toast;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.AccountAdminNotification;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.utils.AppUtils;

class AdminCodeReceiver extends BroadcastReceiver {
    final ViewAdminCode activity;

    AdminCodeReceiver(final ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final AccountAdminNotification accountAdminNotification = intent.getParcelableExtra("AccountAdminNotificationContent");
        accountAdminNotification.logDetails(ViewAdminCode.logTag);
        // Only the reply to the pending provisioning request is handled here; notifications with
        // other ids fall through to the OTP check.
        if (accountAdminNotification.requestId == this.activity.provisioningResult) {
            final int resultCode = accountAdminNotification.resultCode;
            if (resultCode == 100) {
                app.analytics.OmnitureTracker.track("TdC:Amministrazione:Creazione admin OK", "Amministrazione", this.activity.getSecurityLabel());
                Toast.makeText(this.activity, "Account di amministrazione creato, effettuare il login", Toast.LENGTH_LONG).show();
                AppUtils.hideKeyboard(this.activity.codeInput);
                this.activity.finish();
            } else {
                // Splits failures three ways: 330 with retryCount below 3 goes to the else branch
                // and allows a retry; 330 at 3 or more shows the final dialog with message 10046;
                // any other code shows its own error. Example: if retryCount starts at 0, three
                // 330 replies are retryable and the fourth reaches the final dialog.
                if (resultCode != 330 || this.activity.retryCount >= 3) {
                    if (resultCode == 330) {
                        org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewAdminCode.logTag, "ERRORE");
                        AppUtils.showAlertDialogWithOption(this.activity, "Errore", ErrorCodes.getWrappedErrorMessage(10046), this.activity, new ConfirmOkClickListener(this), R.string.label_btn_ok, true, new ConfirmDialogOkListener(this));
                    } else {
                        new ConfirmDialogDismissListener(this);
                        this.activity.updateButtonState();
                        AppUtils.showAlertDialog(this.activity, "Errore", ErrorCodes.getWrappedErrorMessage(accountAdminNotification.resultCode), this.activity, null, 17039370, null);
                    }
                } else {
                    AppUtils.showAlertDialog(this.activity, "Errore", ErrorCodes.getWrappedErrorMessage(accountAdminNotification.resultCode), this.activity, null, android.R.string.ok, null);
                    final ViewAdminCode activity = this.activity;
                    ++activity.retryCount;
                    // The field is emptied and continue disabled so a fresh code must be typed;
                    // updateButtonState runs after the clear so it sees the empty field.
                    this.activity.continueButton.setEnabled(false);
                    this.activity.codeInput.setText("");
                    this.activity.updateButtonState();
                }
                // Every failure branch, retryable or not, is tracked with the text of its result
                // code.
                app.analytics.OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", ErrorCodes.getErrorMessage(accountAdminNotification.resultCode));
            }
            // Runs after success and failure alike, so the waiting dialog closes on any matching
            // reply; the null check covers a reply when no dialog was created.
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        } else if (accountAdminNotification.requestName.compareTo(AccountMessage.MessageType.OTPAdminReceived.name()) == 0) {
            final String s = accountAdminNotification.extraInfo.get("CLI");
            final String s2 = accountAdminNotification.extraInfo.get("OTP");
            app.analytics.OmnitureTracker.track("TdC:Amministrazione:Arrivo SMS", "Amministrazione", this.activity.getStrengthLabel());
            // Only an SMS for the line number tgu starts the animation. busy stays true
            // until AdminCodeAutoFillRunnable clears it.
            if (PhoneNumberUtils.compare(s, this.activity.tgu)) {
                this.activity.busy = true;
                final StyleSpan styleSpan = new StyleSpan(1);
                // The label switch fires at 1500 ms, before the first digit appears at 3001 ms.
                this.activity.mainHandler.postDelayed(new AdminCodeArrivedRunnable(this), 1500L);
                // Reveals the code one digit at a time, the newest digit in bold
                for (int i = 0; i <= s2.length(); ++i) {
                    if (i < s2.length()) {
                        final String substring = s2.substring(0, i + 1);
                        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(substring);
                        spannableStringBuilder.setSpan(styleSpan, substring.length() - 1, substring.length(), 18);
                        // Prefix of length i+1 is posted at i*500+3001 ms with its last character
                        // bold. Example for a six-digit OTP: prefixes of length 1 to 6 appear at
                        // 3001, 3501, and so on up to 5501 ms.
                        this.activity.mainHandler.postDelayed(this.activity.new setAdminCodeRunnable(spannableStringBuilder), i * 500 + 1 + 3000);
                    } else {
                        final SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(s2);
                        // The extra pass with i equal to the length posts the full code without
                        // bold, at 6001 ms for six digits.
                        this.activity.mainHandler.postDelayed(this.activity.new setAdminCodeRunnable(spannableStringBuilder2), i * 500 + 1 + 3000);
                    }
                }
                // Submit is scheduled at (length+1)*500+3000 ms, 6500 ms for six digits, just
                // after the plain full code is shown.
                this.activity.mainHandler.postDelayed(new AdminCodeAutoFillRunnable(this, s2), (s2.length() + 1) * 500 + 3000);
            }
        }
    }
}
