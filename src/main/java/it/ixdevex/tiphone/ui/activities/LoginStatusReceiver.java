/*
 * Handles status-change broadcasts during association and routes each one by its request id or
 * message type. A reply to the association request either opens the main screen or shows an error
 * dialog, and code 330 counts toward an attempt limit. A reply to the account-id request reopens
 * the access screen or shows an error. An OTP that arrives by SMS for the expected number is typed
 * into the code field one character at a time through the main handler and then checked. The
 * counters, flags and dialogs it uses all live on the owning ViewAccessoCode.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import it.ixdevex.metricskit.LoginTrap;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import app.analytics.OmnitureTracker;

/**
 * Questo class si occupa di gestire il cambiamento di stato dell’app durante il tentativo di associazione.
 * All’arrivo di un evento di cambiamento stato, verifica la presenza di errori
 * e controlla se l’associazione è avvenuta con successo.
 * All'arrivo della passCode via SMS, se il numero è corretto ne simula l'inserimento nel campo.
 * Se l’associazione va a buon fine, avvia l’activity MainActivity.
 */
class LoginStatusReceiver extends BroadcastReceiver {

    final ViewAccessoCode owner;

    LoginStatusReceiver(ViewAccessoCode owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int resultCode;
        // The extra is used without a null check, so every broadcast delivered here must carry a
        // StatusChangeNotification.
        StatusChangeNotification scn = intent.getParcelableExtra("StatusChangeNotificationContent");
        resultCode = scn.getResultCode();
        scn.logDetails(ViewAccessoCode.TAG);
        // Request ids tie each reply to the call that caused it; replies to other requests go on
        // to the account-id and OTP checks.
        if (scn.getRequestId() == owner.associationResult) {

            // 100 is the success branch: the countdown stops, the tracker and the login trap both
            // report OK, and the main screen opens.
            if (resultCode == 100) {
                //ottengo il broadcast che indica il corretto inserimento del codice

                owner.stopCountdown();
                owner.prop1 = "Controlli cifratura Wi-Fi: " + Integer.toString(WifiEncryptionChecker.getInstance().getChecksDone());
                OmnitureTracker.track("TdC:Login:Login OK",
                        "Login",
                        owner.prop1,
                        owner.prop2,
                        owner.prop3,
                        owner.prop4);

                owner.sendLoginTrap(LoginTrap.LoginResult.OK, resultCode);

                // NewProvisioning is added only when extraInfo exists and its CurrentCLI differs
                // from cliBeforeLogin; TextUtils.equals treats two nulls as equal.
                Intent intent1 = new Intent(a_2.d(), MainActivity.class);
                //dico all'activity main che è stato effettuato un nuovo provisioning sulla schermata principale
                if(scn.extraInfo != null && !TextUtils.equals(owner.cliBeforeLogin, scn.extraInfo.get("CurrentCLI"))) {
                    intent1.putExtra("NewProvisioning", true);
                }
                // waitingForResult, which is set when an OTP arrives, only changes the log line
                // here.
                if (owner.waitingForResult) {
                    NgnLogger.logInfo(ViewAccessoCode.TAG, "ViewAccessoCOde  auto_confirm");
                    owner.startActivity(intent1);
                } else {
                    NgnLogger.logInfo(ViewAccessoCode.TAG, "ViewAccessoCOde  no auto_confirm");
                    owner.startActivity(intent1);
                }
                AppUtils.hideKeyboard(owner.codeField);
                owner.finish();

            } else if (resultCode == 330) {
                // For 330 the NOK trap is sent first, and the dialog shown next depends on how
                // many earlier 330 replies were counted.
                OmnitureTracker.track("TdC:Login:Login NOK",
                        "Login",
                        ErrorCodes.getErrorMessage(resultCode)
                );
                owner.sendLoginTrap(LoginTrap.LoginResult.NOK, resultCode);

                // The count is checked before it is incremented: starting from 0, replies at
                // counts 0, 1 and 2 show plain errors and raise it to 3, and the next 330 shows
                // the lockout dialog.
                if (owner.attemptCount >= 3) {
                    NgnLogger.logInfo(ViewAccessoCode.TAG, "ERRORE");

                    // This dialog is kept in timeoutDialog, has its own button and dialog
                    // listeners, and takes its message from code 10046.
                    owner.timeoutDialog = AppUtils.showAlertDialog(owner,
                        "Errore",
                        ErrorCodes.getWrappedErrorMessage(10046),
                        owner,
                        new LogoutClickListener(this),
                        R.string.label_btn_ok,
                        new LoginRedirectDialogListener(this)
                    );
                    owner.continueButton.setClickable(true);
                    owner.continueButton.setEnabled(true);

                    owner.updateContinueButton();
                } else {
                    AppUtils.showAlertDialog(owner,
                        "Errore",
                        ErrorCodes.getWrappedErrorMessage(resultCode),
                        owner,
                        null,
                        R.string.label_btn_ok,
                        null
                    );
                    // After a plain error the button is disabled and the field is cleared, so a
                    // new code has to be entered.
                    owner.attemptCount++;
                    owner.continueButton.setClickable(false);
                    owner.continueButton.setEnabled(false);
                    owner.codeField.setText("");

                    owner.updateContinueButton();
                }
            } else {

                // For any other code, NOK is reported and an error dialog for that code is kept in
                // timeoutDialog, with the button left enabled.
                OmnitureTracker.track("TdC:Login:Login NOK",
                        "Login",
                        ErrorCodes.getErrorMessage(resultCode)
                );

                owner.sendLoginTrap(LoginTrap.LoginResult.NOK, resultCode);

                owner.timeoutDialog = AppUtils.showAlertDialog(owner,
                        "Errore",
                        ErrorCodes.getWrappedErrorMessage(resultCode),
                        owner,
                        new AccessClickListener(this),
                        R.string.label_btn_ok,
                        new AccessoDialogClickListener(this)
                );
                owner.continueButton.setClickable(true);
                owner.continueButton.setEnabled(true);

                owner.updateContinueButton();
            }
            // This runs after every reply to the association request, whatever its code, so the
            // association dialog is closed once the reply arrives.
            if(owner.associationDialog != null && owner.associationDialog.isShowing()) {
                owner.associationDialog.dismiss();
            }
        } else if (scn.getRequestId() == owner.lastAccountId) {
            // For the account-id request, 100 reopens the access screen; NEW_TASK with SINGLE_TOP
            // reuses an instance that is already on top instead of stacking a new one.
            if(resultCode == 100) {
                Intent intent1 = new Intent(a_2.d(), ViewAccesso.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                owner.startActivity(intent1);
                owner.finish();
            } else {
                AppUtils.showAlertDialog(owner,
                        "Errore",
                        ErrorCodes.getWrappedErrorMessage(resultCode),
                        owner,
                        null,
                        R.string.label_btn_ok,
                        null
                );
            }
        } else if(scn.getType()== AccountMessage.MessageType.OTPReceived ){

            // OTP messages must carry OTPCli and OTPPwd in extraInfo, because passCode is used
            // below without a null check.
            String cli = (String) scn.extraInfo.get("OTPCli");
            String passCode=(String) scn.extraInfo.get("OTPPwd");

            OmnitureTracker.track("TdC:Login:Arrivo SMS",
                    "Login",
                    owner.getTimeoutMessage()
            );

            owner.sendLoginTrap(LoginTrap.LoginResult.NOK, resultCode);

            // Marks the code as arriving by SMS; the success branch later logs this as
            // auto-confirm.
            owner.waitingForResult = true;

            //controllo se il numero è corretto
            if(PhoneNumberUtils.compare(cli, owner.cliNumber)) {
                // Only an OTP whose sender matches cliNumber under PhoneNumberUtils.compare is
                // typed in, and busy is raised while that simulated input runs.
                owner.busy = true;
                //simulo l'inserimento da tastiera
                final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                // Timeline on mainHandler in 500 ms steps: the view updater runs at 1500 ms, and
                // the typed prefixes start at 3001 ms.
                owner.mainHandler.postDelayed(new AccessoCodeViewUpdater(this), 500*3 );
                // The loop runs length+1 times. For "1234" it posts "1", "12", "123" and "1234",
                // each with its newest digit bold, at 3001, 3501, 4001 and 4501 ms, then a plain
                // "1234" at 5001 ms.
                for (int i = 0; i <= passCode.length(); i++) {
                    //non cancello il testo ma sovrascrivo la stringa che avevo già
                    //l'ultimo carattere inserito è in grassetto, all'ultimo passo imposto la passCode completa
                    if(i < passCode.length()) {
                        String s = passCode.substring(0, i + 1);
                        SpannableStringBuilder sb1 = new SpannableStringBuilder(s);
                        sb1.setSpan(boldSpan, s.length()-1, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        owner.mainHandler.postDelayed(owner.new setAccessoCodeRunnable(sb1), (500 * i) + 1 + (500*6));
                    } else {
                        SpannableStringBuilder sb1 = new SpannableStringBuilder(passCode);
                        owner.mainHandler.postDelayed(owner.new setAccessoCodeRunnable(sb1), (500 * i) + 1 + (500*6));
                    }
                }
                // The check runs at (length+1)*500+3000 ms, which is 5500 ms for a four-digit
                // code, just after the last text update at 5001 ms.
                owner.mainHandler.postDelayed(new AccessCodeCheckRunnable(this, passCode), (passCode.length()+1)*500 + (500*6) );
            }
        }
    }
}
