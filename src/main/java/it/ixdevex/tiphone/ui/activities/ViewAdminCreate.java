/*
 * First step of admin creation: the user enters a fixed number and a password twice, and the form
 * live-checks the match and scores the password strength. onCreate shows the current SSID, wires
 * the inputs and registers a local receiver for "StatusChangeNotification". If sendIsVoipLine
 * returns non-zero, it also shows a verification progress dialog. MyHandler receives messages
 * whose arg1 selects a phase and whose arg2 carries a result code. From these it colours the Wi-Fi
 * label, shows error alerts and sets inputEnabled. It then dismisses the dialog and re-runs
 * updateFormState, so the new inputEnabled value reaches the fields and the button.
 */
package it.ixdevex.tiphone.ui.activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.views.PasswordEditText;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;

import java.lang.ref.WeakReference;

public class ViewAdminCreate extends BaseActivity2 implements PasswordEditText.GUIUpdater {
	static String logTag = ViewAdminCreate.class.getCanonicalName();
	public static int MIN_PASSWORD_LENGTH = 8, MAX_PASSWORD_LENGTH = 16;
	private TextView passwordMatchLabel, passwordStrengthLabel;
    private Button continueButton;
	private BroadcastReceiver statusReceiver;
	TextView wifiNameLabel;
	ProgressDialog progressDialog;
	EditText fixedNumberInput;
	PasswordEditText password, passwordConfirm;
	/**
	 * Set only through setInputEnabled by the handler; when false, updateFormState keeps the
	 * fields and button disabled even for a valid form.
	 */
	boolean inputEnabled = true;
	long startTime = 0;
	private CustomDialogFragment dialog = null;
	/**
	 * The four patterns test for a lowercase letter, an uppercase letter, a digit and a symbol
	 * anywhere in the text. Inside the last class, +-/ is a range from '+' to '/', which covers +
	 * , - . and /.
	 */
	private String[] passwordPatterns = { ".*[a-z]+.*", ".*[A-Z]+.*", ".*[\\d]+.*", ".*[?!$+-/.,<>@~^_]+.*" };
	int passwordStrength = 0;		
	/**
	 * The weak reference lets the activity be collected even while the handler still exists.
	 */
	WeakReference<ViewAdminCreate> activityRef= new WeakReference<ViewAdminCreate>(this);	
	Handler handler = new MyHandler(activityRef);

	final void updateFormState() {		
		// All three fields must be non-empty and the two passwords equal. For example, matching
		// passwords with an empty number still leave the button disabled.
		if (fixedNumberInput.getEditableText().toString().length() > 0 &&
			password.getEditableText().toString().length() > 0 &&
			passwordConfirm.getEditableText().toString().length() > 0 &&
			password.getEditableText().toString().equals(passwordConfirm.getEditableText().toString())) {
						
			// The fields are enabled or disabled only on this branch; when the form is incomplete,
			// only the button changes.
			if (inputEnabled) {				
				fixedNumberInput.setEnabled(true);
				password.setEnabled(true);
				passwordConfirm.setEnabled(true);
				continueButton.setBackgroundResource(R.drawable.button_selector);
				continueButton.setEnabled(true);
				continueButton.setTextColor(this.getResources().getColorStateList(R.color.button_text_selector));			
			}
			else {					
				fixedNumberInput.setEnabled(false);
				password.setEnabled(false);
				passwordConfirm.setEnabled(false);
				continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
				continueButton.setEnabled(false);
				continueButton.setTextColor(Color.WHITE);
			}							
		}
		else
		{				
			continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
			continueButton.setEnabled(false);
			continueButton.setTextColor(Color.WHITE);
		}
		
        // The match label is computed separately from the button, and two empty passwords count as
        // a mismatch.
        if (password.getText().toString().equals(passwordConfirm.getText().toString()) && password.getText().length() > 0) {
            passwordMatchLabel.setText(this.getString(R.string.admin_create_password_check_ok));
            passwordMatchLabel.setTextColor(getResources().getColor(R.color.gray_telecom));
        } else {
            passwordMatchLabel.setText(this.getString(R.string.admin_create_password_check_ko));
            passwordMatchLabel.setTextColor(getResources().getColor(R.color.red_telecom));
        }	
	}
	
	private void updatePasswordStrength() {
		// Each matching category adds one point, so the score ranges from 0 to 4. For example,
		// "Abc123" matches lowercase, uppercase and digit for a score of 3, shown as high in
		// green.
		int score = 0;

		if (password.getEditableText().toString().matches(passwordPatterns[0])) {
			score = 1;	
		}

		if (password.getEditableText().toString().matches(passwordPatterns[1])) {
			score++;	
		}
		
		if (password.getEditableText().toString().matches(passwordPatterns[2])) {
			score++;
		}		
		
		if (password.getEditableText().toString().matches(passwordPatterns[3])) {
			score++;	
		}
		
		// The score is kept in a field as well as shown in the label.
		passwordStrength = score;		
		
		switch (score) {
			case 0:
				passwordStrengthLabel.setText("");
				passwordStrengthLabel.setTextColor(getResources().getColor(R.color.gray_telecom));
				break;
			case 1:
				passwordStrengthLabel.setText(this.getString(R.string.password_strength) + ": " + this.getString(R.string.password_strength_weak));
				passwordStrengthLabel.setTextColor(getResources().getColor(R.color.red_telecom));
				break;
			case 2:
				passwordStrengthLabel.setText(this.getString(R.string.password_strength) + ": " + this.getString(R.string.password_strength_medium));
				passwordStrengthLabel.setTextColor(getResources().getColor(R.color.yellow_telecom));
				break;
			case 3:
				passwordStrengthLabel.setText(this.getString(R.string.password_strength) + ": " + this.getString(R.string.password_strength_high));
				passwordStrengthLabel.setTextColor(getResources().getColor(R.color.green_telecom));
				break;
			case 4:
				passwordStrengthLabel.setText(this.getString(R.string.password_strength) + ": " + this.getString(R.string.password_strength_very_high));
				passwordStrengthLabel.setTextColor(getResources().getColor(R.color.green_telecom));
				break;
		}
	}

	@Override
	public void onTextChanged2() {
		updateFormState();
		updatePasswordStrength();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_admin_create);
		statusReceiver = new AdminCreateStatusReceiver(this);
		// This registration is paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("StatusChangeNotification"));
						
		if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		((TextView)findViewById(R.id.tab_header_text)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.tab_header_arrow)).setVisibility(View.GONE);		
		wifiNameLabel = (TextView)findViewById(R.id.label_wifi_name);
        WifiConnectionInfo wifiConnectionInfo = new WifiConnectionInfo();
        // The label starts with the SSID taken from the current connection info.
        AppUtils.setWifiStatusText(wifiNameLabel, (String) wifiConnectionInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
		fixedNumberInput = (EditText)findViewById(R.id.admin_numerofisso);
        password = (PasswordEditText)findViewById(R.id.admin_password);
        password.setGuiUpdater(this);
        passwordConfirm = (PasswordEditText)findViewById(R.id.admin_password_confirm);
        passwordConfirm.setGuiUpdater(this);
        passwordMatchLabel = (TextView)findViewById(R.id.admin_create_password_check);
        passwordStrengthLabel = (TextView)findViewById(R.id.admin_create_password_security);        
        fixedNumberInput.addTextChangedListener(new AdminCreatePhoneTextWatcher(this));
        continueButton = (Button)findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new AdminCreateSubmitListener(this));
        
        // A non-zero return records the start time and shows the verification dialog. With 0, no
        // dialog is created and progressDialog stays null.
        if (AccountManager2.getInstance().sendIsVoipLine() != 0) {
        	startTime = System.currentTimeMillis();
        	progressDialog = AppUtils.createProgressDialog(this, this.getString(R.string.accesso_service_verification), false);	
        	progressDialog.show();        	
        }
	}
	
	@Override
	protected void onDestroy() {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onDestroy()");
		
		if (statusReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onResume()");
		super.onResume();
		
		OmnitureTracker.track("TdC:Amministrazione:Creazione admin", "Amministrazione");
	}

	
	public TextView getWifiNameLabel() {
		return wifiNameLabel;
	}
	
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	public CustomDialogFragment getDialog() {
		return dialog;
	}
	
	public void setDialog(CustomDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	public void setInputEnabled(boolean value) {
		inputEnabled = value;
	}

	static class MyHandler extends Handler {
		/**
		 * The field is static, so each new handler overwrites it, and all handlers use the
		 * reference from the most recently constructed one.
		 */
		static WeakReference<ViewAdminCreate> activityRef;	
		
		private MyHandler(WeakReference<ViewAdminCreate> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 0 only shows the progress dialog; arg1 1 handles the result in arg2. Other arg1
			// values are ignored.
			int expiringTime = msg.arg1;
			int result = msg.arg2;
			
			if (expiringTime == 0) {
				if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
					activityRef.get().getProgressDialog().show();
				}
			}
			
			if (expiringTime == 1) {
				// Every result other than 100 is tracked as a NOK event with the message for that
				// code.
				if (result != 100) {
					OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", ErrorCodes.getErrorMessage(result));					
					
					// Result 740 shows the not-VoIP-line alert, turns the label red with the
					// fibre-unavailable text and disables input.
					if (result == 740) {
						if (activityRef != null && activityRef.get() != null) {
							// A new alert is created only if none is showing, so repeated messages
							// do not stack dialogs.
							if (activityRef.get().getDialog() == null || !activityRef.get().getDialog().isShowing2()) {
								activityRef.get().setDialog(AppUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_error_title), activityRef.get().getResources().getString(R.string.admin_not_voip_line), activityRef.get(), null, android.R.string.ok, null));								
							}
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
							activityRef.get().getWifiNameLabel().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable_fibra));
							activityRef.get().setInputEnabled(false);
						}
					}
					else if (result == 10031 || result == 10032) {
						if (activityRef != null && activityRef.get() != null) {
							if (activityRef.get().getDialog() == null || !activityRef.get().getDialog().isShowing2()) {
								activityRef.get().setDialog(AppUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_error_title), activityRef.get().getResources().getString(R.string.accesso_temporary_unavailable), activityRef.get(), null, android.R.string.ok, null));								
							}	
														
							WifiConnectionInfo wifiConnectionInfo = new WifiConnectionInfo();
							
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));
							AppUtils.setWifiStatusText(activityRef.get().getWifiNameLabel(), (String) wifiConnectionInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
							
							activityRef.get().setInputEnabled(true);
						}
					}						
					else {
						// Any other failing code shows its wrapped error message, sets the red
						// service-unavailable label and disables input.
						if (activityRef != null && activityRef.get() != null) {
							if (activityRef.get().getDialog() == null || !activityRef.get().getDialog().isShowing2()) {
								activityRef.get().setDialog(AppUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_error_title), ErrorCodes.getWrappedErrorMessage(result), activityRef.get(), null, android.R.string.ok, null));
							}
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
							activityRef.get().getWifiNameLabel().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable));
							
							activityRef.get().setInputEnabled(false);
						}
					}					
				}
				else {																				
					// Result 100 colours the label green, shows the SSID and enables input.
					WifiConnectionInfo wifiConnectionInfo = new WifiConnectionInfo();
					
					if (activityRef != null && activityRef.get() != null) {
						if (activityRef.get().getWifiNameLabel() != null) {
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));
						}
						AppUtils.setWifiStatusText(activityRef.get().getWifiNameLabel(), (String) wifiConnectionInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
						
						activityRef.get().setInputEnabled(true);
					}
				}								
				
				// This runs after every arg1 1 message. It closes the verification dialog and
				// re-applies the form state so the new inputEnabled value reaches the views.
				if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
					if (activityRef.get().getProgressDialog() != null && activityRef.get().getProgressDialog().isShowing()) {
						activityRef.get().getProgressDialog().dismiss();
					}
					
					activityRef.get().updateFormState();
				}
			}
		}
	}
}
