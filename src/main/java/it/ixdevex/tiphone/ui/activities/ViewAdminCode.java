/*
 * Second step of admin creation: the user enters a 4-digit code while a three-minute countdown
 * runs, and the code is sent with the password to finalize the admin account. onCreate reads the
 * TGU, Pw, Mobile and security_strength extras, starts the SMS retriever, registers a local
 * receiver for "AccountAdminNotification" and starts the countdown. submitCode first checks Wi-Fi
 * encryption, then calls finalizeAdminAccount and shows the progress dialog. The countdown, text
 * watcher, receiver and click listeners are separate classes that get this activity as a
 * constructor argument. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package it.ixdevex.tiphone.ui.activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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

import app.analytics.DurationBuckets;
import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountAdminManager;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;

public class ViewAdminCode extends BaseActivity2 {
	static String logTag = ViewAdminCode.class.getCanonicalName();
	/**
	 * Holds the style last applied to the continue button, so updateButtonState changes the views
	 * only when the enabled state flips.
	 */
	private boolean buttonEnabled = false;
	String tgu;
	private String password;
	private String mobile;
	/**
	 * securityStrength comes from the launching intent and feeds getSecurityLabel; strengthLevel
	 * starts at 1 and is compared against the duration bucket limits.
	 */
	private int securityStrength, strengthLevel = 1;
	int retryCount = 1;
	long provisioningResult;
	private BroadcastReceiver statusReceiver;
	boolean paused = false;
	private CountDownTimer countDownTimer;
	ProgressBar progressBar;
	TextView progressMessage;
	ProgressDialog progressDialog;
	EditText codeInput;
	Button continueButton;	
	Handler mainHandler;
	boolean busy;
	
	private void startCountdown() {
		// 180000 ms with a 1000 ms tick gives 180 ticks over three minutes.
		int totalTime = 180000;
		countDownTimer = new AdminCodeCountDownTimer(this, totalTime, 1000);
		countDownTimer.start();
	}
	
	private void reportLoginFailure() {
		// A level of UNKNOWN picks one tracked error message, and every other level picks the
		// other.
		if (WifiEncryptionChecker.getInstance().getEncryptionLevelStoppingLoop(true) == EncryptionLevel.UNKNOWN) {
			OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10044));
		}
		else {
			OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10045));
		}
	}
	
	final void updateButtonState() {
		// The button is usable only with exactly four characters and no request in progress, so
		// three or five characters both disable it.
		if (codeInput.getEditableText().toString().length() == 4 && !busy) {
			if (!buttonEnabled) {
				buttonEnabled = true;
				continueButton.setBackgroundResource(R.drawable.button_selector);
				continueButton.setEnabled(true);
				continueButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
			}
		} else {
			if (buttonEnabled) {
				buttonEnabled = false;
				continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
				continueButton.setEnabled(false);
				continueButton.setTextColor(Color.WHITE);
			}
		}		
	}
	
	final void goToCreate() {
		startActivity(new Intent(org.fenvavia.ngn.a_2.d(), ViewAdminCreate.class));
		// Finishing here keeps this screen off the back stack once the user returns to the
		// creation screen.
		finish();
	}
	
	// Returns the label of the first bucket whose limit exceeds the level, or the one after the last limit
	final String getStrengthLabel() {
		// The labels array must hold one entry more than the limits array, because the fallback
		// reads the index equal to the limits length.
		for (int ii = 0; ii < DurationBuckets.shortRangeLimits.length; ii++) {
			if (strengthLevel < DurationBuckets.shortRangeLimits[ii]) {
				return (DurationBuckets.shortRangeLabels[ii]);				
			}
		}
		
		return(DurationBuckets.shortRangeLabels[DurationBuckets.shortRangeLimits.length]);	
	}
	
	final String getSecurityLabel() {
		// Any value outside 0 to 4, negatives included, falls through to the same label as 0.
		switch (securityStrength) {
			case 0:
				return("nessuna");
			case 1:
				return("debole");
			case 2:
				return("media");
			case 3:
				return("alta");
			case 4:
				return("molto alta");			
		}
		
		return("nessuna");
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to the creation screen instead of the default back behaviour.
		this.goToCreate();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onCreate()");
		
		// The retriever is started before super.onCreate, and its success listener is handed this
		// activity.
		com.google.android.gms.auth.api.phone.SmsRetriever.getClient(org.fenvavia.ngn.a_2.d()).startSmsRetriever().addOnSuccessListener(new SmsRetrieverSuccessListener2(this));
						
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_admin_code);
		
		busy = false;
		progressDialog = AppUtils.createProgressDialog(this, this.getString(R.string.string_administration_request_create), false);
		statusReceiver = new AdminCodeReceiver(this);
		// This registration is paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("AccountAdminNotification"));

		// The launching intent must carry extras: getExtras returns null otherwise, and reading
		// from it would throw.
		Bundle bundle = getIntent().getExtras();
		tgu = bundle.getString("TGU");
		password = bundle.getString("Pw");
		mobile = bundle.getString("Mobile");
		securityStrength = bundle.getInt("security_strength");

		if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Runnables posted to this handler run on the UI thread because it is bound to the main
		// looper.
		mainHandler = new Handler(Looper.getMainLooper());

		((TextView)findViewById(R.id.tab_header_text)).setVisibility(View.GONE);	
		((ImageView)findViewById(R.id.tab_header_arrow)).setVisibility(View.GONE);		
		this.codeInput = (EditText) findViewById(R.id.admin_create_code);
		codeInput.addTextChangedListener(new AdminCodeTextWatcher(this));
		progressMessage = (TextView)findViewById(R.id.progress_message);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		startCountdown();
		continueButton = (Button)findViewById(R.id.btn_continue);
		continueButton.setOnClickListener(new AdminCodeSubmitClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewAdminCode.logTag, "onDestroy()");	
		
		if (statusReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
			// Clearing the field means a repeated onDestroy will not try to unregister the
			// receiver a second time.
			statusReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewAdminCode.logTag, "onPause()");
		super.onPause();	
		paused = true;
	}

	@Override
	protected void onResume() {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewAdminCode.logTag, "onResume()");
		super.onResume();
		paused = false;
		
		// A full progress bar is taken to mean the code has expired, so the expiry alert appears
		// on every resume while the bar stays full.
		if (progressBar.getProgress() == progressBar.getMax()) {
			AppUtils.showAlertDialog(this, "Codice di sicurezza scaduto",
					ErrorCodes.getWrappedErrorMessage(340), this,
					new AdminCodeClickListener(this), R.string.label_btn_ok, 
					new AdminCodeDialogListener(this));
		}
		
		OmnitureTracker.track("TdC:Amministrazione:Creazione admin 3", "Amministrazione");
	}
	
	/**
	 * Puts the given text into the code field and does nothing if the field has not been bound
	 * yet.
	 */
	class setAdminCodeRunnable implements Runnable {
		private SpannableStringBuilder text;
		
		public setAdminCodeRunnable(SpannableStringBuilder text) {
			this.text = text;
		}
		
		@Override
		public void run() {
			if (codeInput != null) {
				codeInput.setText(this.text);
			}
		}
	}
	
	void submitCode(String code, boolean stopCountdown) {	
		EncryptionLevel encryptionLevel;			
		
		encryptionLevel = WifiEncryptionChecker.getInstance().getEncryptionLevelStoppingLoop(true);		
		// The check runs only when the configuration enables it, and then any level other than
		// STRONG blocks provisioning. In that case an alert is shown and the failure is tracked,
		// and no request is sent.
		if (ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() && encryptionLevel != EncryptionLevel.STRONG) {
			this.showWifiEncryptionError(encryptionLevel);
			reportLoginFailure();
			org.fenvavia.ngn.utils.NgnLogger.logWarning(logTag, "Provisioning bloccato a causa di cifratura non WPA");			
		}
		else {										
			// When asked to stop, the timer is cancelled and the button is styled as disabled so
			// the code cannot be resubmitted.
			if (stopCountdown) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				
				continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
				continueButton.setEnabled(false);
				continueButton.setTextColor(Color.WHITE);								
			}			
			
			// The return value is only stored and logged here, and nothing in this class dismisses
			// the progress dialog shown afterwards.
			this.provisioningResult = AccountAdminManager.getInstance().finalizeAdminAccount(code, password);		

			org.fenvavia.ngn.utils.NgnLogger.logInfo(logTag, "ViewAdminCode: command createAdminAccountFinalize(): returned value: " + this.provisioningResult);

			// A dialog is not shown for a finishing activity, and it is not shown again when it is
			// already visible.
			if(!isFinishing()) {
				if(!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}	
	}
	
	private void showWifiEncryptionError(EncryptionLevel encryptionLevel)
	{
		final String title;
		final String message;
		final View.OnClickListener listener;
		
		title = this.getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG);

		// The title is the same for both cases; only an UNKNOWN level gets its own message.
		if (encryptionLevel == EncryptionLevel.UNKNOWN) {
			message = this.getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_UNKNOWN);
		}
		else
		{
			message = this.getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG);
		}
		
		listener = new AdminCodeClickListener2(this);
		
		AppUtils.showAlertDialogWithOption(this, title, message, this, listener, R.string.label_btn_ok, true, new WifiEncryptionDialogListener(this));		
	}
}
