/*
 * Second login step, where the user enters a 4-character access code within a countdown, either
 * typing it or receiving it through the SMS Retriever started in onCreate. onCreate reads the
 * "CLI" and "device_name" extras, registers LoginStatusReceiver and starts the countdown. A text
 * watcher and a submit listener drive updateContinueButton and startAssociation. startAssociation
 * blocks association on a Wi-Fi encryption level other than STRONG when that check is enabled;
 * otherwise it calls finalizeAddAssociation and shows the progress dialog. A back press sends an
 * association abort first, and onResume shows an expiry alert once the countdown bar is full.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.DurationBuckets;
import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.LoginTrap;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewAccessoCode extends BaseActivity2 {
    /**
     * Return value of finalizeAddAssociation from the latest startAssociation call.
     */
    long associationResult;
    /**
     * Filled by loadAccountId from sendAddAssociationAbort when the user backs out.
     */
    long lastAccountId;
    static String TAG  = ViewAccessoCode.class.getCanonicalName();
    private BroadcastReceiver statusReceiver;
    EditText codeField;
    ProgressBar progressBar;
    TextView progressMessageView;
    Button continueButton;
    Handler mainHandler;
    /**
     * While true, updateContinueButton keeps continue disabled even with a complete code.
     */
    boolean busy;
    /**
     * Starts at 1 and selects the label returned by getTimeoutMessage.
     */
    private int retryIndex = 1;
    String cliNumber;
    private String deviceName;
    ProgressDialog associationDialog;
    CustomDialogFragment timeoutDialog;
    boolean waitingForResult = false;
    private CountDownTimer countdownTimer;

    int attemptCount = 1;

    /**
     * True between onPause and onResume.
     */
    boolean paused = false;
    String cliBeforeLogin = "";
    /**
     * Analytics properties; logAccountInfo overwrites prop2 to prop4, using "NA" when no account
     * info is available.
     */
    String prop1 = DurationBuckets.emptyLabel;
    String prop2 = "NA";
    String prop3 = "NA";
    String prop4 = "NA";

    @Override
    public void onBackPressed() {
        // Aborts any pending association before the default back handling closes the screen.
        this.loadAccountId();
        super.onBackPressed();
    }

    /**
     * Stops the code's validity countdown, so no timeout alert follows an accepted code.
     */
    final void stopCountdown() {
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    private void startCountdown() {
        // Passes 180000 and 1000 to AccessCodeCountdownTimer and keeps the started timer so
        // stopCountdown and startAssociation can cancel it.
        countdownTimer = new AccessCodeCountdownTimer(this, 180000, 1000).start();
    }

    /**
     * An UNKNOWN encryption level is tracked with error 10044 and any other level with 10045;
     * sendWifiSecurityTrap below uses the same mapping for the trap.
     */
    private void logWifiSecurityNok() {

        final EncryptionLevel level = WifiEncryptionChecker.getInstance().getEncryptionLevelStoppingLoop(true);

        if(level == EncryptionLevel.UNKNOWN)
            OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10044));

        else
            OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10045));

    }

    private void sendWifiSecurityTrap() {

        final EncryptionLevel level = WifiEncryptionChecker.getInstance().getEncryptionLevelStoppingLoop(true);

        if(level == EncryptionLevel.UNKNOWN)
            sendLoginTrap(LoginTrap.LoginResult.NOK, 10044);

        else
            sendLoginTrap(LoginTrap.LoginResult.NOK, 10045);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NgnLogger.logDebug(TAG, "onCreate()");

        // Starts the SMS Retriever before super.onCreate; a successful start is passed to
        // SmsRetrieverSuccessListener.
        com.google.android.gms.auth.api.phone.SmsRetriever.getClient(a_2.d()).startSmsRetriever().addOnSuccessListener(new SmsRetrieverSuccessListener(this));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_accesso_code);
        busy = false;

        Bundle b = getIntent().getExtras();

        // The extras Bundle is read without a null check, so callers must always start this screen
        // with extras.
        cliNumber = b.getString("CLI");
        deviceName = b.getString("device_name");

        // Created once here and shown by startAssociation.
        associationDialog = AppUtils.createProgressDialog(this, getString(R.string.string_provisioning_request_association_inprogress), false);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        statusReceiver = new LoginStatusReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("StatusChangeNotification"));

        TextView title = (TextView) findViewById(R.id.tab_header_text);
        title.setVisibility(View.GONE);

        ImageView arrow = (ImageView) findViewById(R.id.tab_header_arrow);
        arrow.setVisibility(View.GONE);

        this.codeField = (EditText) findViewById(R.id.accesso_code);
        this.codeField.addTextChangedListener(new AccessCodeTextWatcher(this));


        // Bound to the main looper, so work posted to it runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.startCountdown();

        progressMessageView = (TextView) findViewById(R.id.progress_message);

        this.continueButton = (Button) findViewById(R.id.btn_continue);
        this.continueButton.setEnabled(false);
        this.continueButton.setOnClickListener(new AccessCodeSubmitListener(this));

    }

    @Override
    protected void onDestroy() {
        NgnLogger.logDebug(TAG, "onDestroy()");
        if(this.statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        NgnLogger.logDebug(TAG, "onPause()");
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {

        NgnLogger.logDebug(TAG, "onResume()");
        super.onResume();
        paused = false;

        // the countdown bar is full: the security code has expired
        if(progressBar.getProgress() == progressBar.getMax()) {
            // Buttons are wired to AccessCodeRetryClick and AccessoCodeClickListener.
            timeoutDialog = AppUtils.showAlertDialog(this, "Codice di sicurezza scaduto", ErrorCodes.getWrappedErrorMessage(340),
                    this,  new AccessCodeRetryClick(this), R.string.label_btn_ok, new AccessoCodeClickListener( this ));
        }

        OmnitureTracker.track("TdC:Login:Login 3", "Login");
    }

    final void logAccountInfo() {
        // prop2 and prop4 fall back to "NA" when getAccountInfo returns null; prop3 is read from
        // Wi-Fi regardless.
        final AccountManagerService.AccountInfo accountInfo = AccountManager2.getInstance().getAccountInfo(null);

        prop2 = (accountInfo != null) ?  accountInfo.getConnectivityType() : "NA";
        prop3 = new WifiConnectionInfo().getWifiName();
        prop4 = (accountInfo != null) ?  accountInfo.tgu : "NA";


        NgnLogger.logDebug(TAG, "* prop1=" + prop1);
        NgnLogger.logDebug(TAG, "* prop2=" + prop2);
        NgnLogger.logDebug(TAG, "* prop3=" + prop3);
        NgnLogger.logDebug(TAG, "* prop4=" + prop4);
        NgnLogger.logDebug(TAG, "* account_info=" + ((accountInfo != null) ?  "valorizzato come previsto" : "NULL !!!!!"));


    }

    /**
     * Returns the label at the first index whose limit is above retryIndex, or the label one past
     * the last limit when none is. For example, with limits {3, 6} a retryIndex of 4 stops at
     * index 1, and 7 reaches index 2, so the labels array needs one more entry than the limits.
     */
    final String getTimeoutMessage() {
        int i = 0;
        for(; i < DurationBuckets.shortRangeLimits.length; i++) {
            if(retryIndex < DurationBuckets.shortRangeLimits[i])
                break;
        }

        return DurationBuckets.shortRangeLabels[i];
    }

    void sendLoginTrap(LoginTrap.LoginResult result, int errore) {
        String errorname = ErrorCodes.getErrorName(errore);
        LogMetricsKit.loggedTrap(new LoginTrap(1500, Metrics.getInstance().getTrapLevel("login"), result, errorname));
        NgnLogger.logDebug(TAG, "inviata trap login "+ result.toString() + ": " + errorname);
    }

    /**
     * With the encryption check enabled and a level other than STRONG, nothing is sent: an alert
     * explains the level, then the failure is tracked and trapped. Otherwise the association is
     * finalised with the code and device name.
     */
    void startAssociation(final String code, boolean stopCountdown) {

        // The level is read on every call, even when the encryption check is disabled.
        final EncryptionLevel level = WifiEncryptionChecker.getInstance().getEncryptionLevelStoppingLoop(true);

        // blocco l'associazione
        if(ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() && level != EncryptionLevel.STRONG)
        {
            int wifiSecureMsg = R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG;

            if(level == EncryptionLevel.UNKNOWN)
                    wifiSecureMsg =  R.string.FUNC_ERR_WIFI_ENCRYPTION_UNKNOWN;


            AppUtils.showAlertDialogWithOption(this, getString(R.string.string_error_wifi_not_secured_title), getString(wifiSecureMsg),
                   this, new AccessoCodeWifiListener(this), R.string.label_btn_ok, true, new AccessoCodeDialogListener(this));

            logWifiSecurityNok();
            sendWifiSecurityTrap();

            NgnLogger.logWarning(TAG, "Provisioning bloccato a causa di cifratura non WPA");
        }

        // procedo all'associazione
        else {
             // When asked, cancels the countdown and disables continue so the same code cannot be
             // submitted twice while the request runs.
             if(stopCountdown) {
                if (countdownTimer != null)
                    countdownTimer.cancel();

                continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
                continueButton.setEnabled(false);
                continueButton.setTextColor(0xffffffff);
             }
            // The line current before this login, compared with the new one when the login succeeds.
            cliBeforeLogin = AccountManager2.getInstance().getCli();

            NgnLogger.logInfo(TAG, "ViewAccessoCode: command addAssociationFinalize(): returned value: " + associationResult);

            associationResult = AccountManager2.getInstance().finalizeAddAssociation(code, deviceName);

            // Avoids showing the dialog on a finishing activity or showing it twice.
            if(!isFinishing() && !associationDialog.isShowing())
                associationDialog.show();

        }
    }

    final void updateContinueButton() {
        // Continue is enabled only when the code has exactly 4 characters and no request is busy;
        // 3 or 5 characters keep it disabled.
        if ( (this.codeField.getEditableText().toString().length() == 4) && !busy) {
            this.continueButton.setBackgroundResource(R.drawable.button_selector);
            this.continueButton.setEnabled(true);
            this.continueButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
            this.continueButton.setClickable(true);
        } else {
            this.continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
            this.continueButton.setEnabled(false);
            this.continueButton.setTextColor(0xffffffff);
            this.continueButton.setClickable(false);
        }
    }

    final void loadAccountId() {
        lastAccountId = AccountManager2.getInstance().sendAddAssociationAbort();
    }


    /**
     * Sets the given text into codeField, skipping the call if the field is not yet bound.
     */
    class setAccessoCodeRunnable implements Runnable {
        private SpannableStringBuilder text;

        public setAccessoCodeRunnable( SpannableStringBuilder text ) {
            this.text = text;
        }

        public void run() {
            if (codeField!=null)
                codeField.setText(this.text);
        }
    }

}
