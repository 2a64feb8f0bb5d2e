/*
 * Runs the screen where the user names this device and enters a mobile number to associate with
 * the fixed line whose CLI arrives in the launching intent. Service-status results reach MyHandler
 * as messages. An arg1 of 0 shows a verification progress dialog. An arg1 of 1 carries a status in
 * arg2 that recolours the Wi-Fi label, may raise an alert and sets continueEnabled, which
 * updateContinueButton then applies to the button. validateInput checks the number and the Wi-Fi
 * encryption, then asks for confirmation. A positive answer in onClick starts the association
 * request and swaps in an OTP progress dialog. The handler and the activity share the progress
 * dialog, the active alert and continueEnabled.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.LoginTrap;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the click listener for its own alerts and confirmation dialog, so every dialog button
 * press lands in onClick, which reacts only to the positive button of otpDialog.
 */
public class ViewAccessoDevice extends BaseActivity2 implements DialogInterface.OnClickListener {
	/**Tag per il logging*/
	static String TAG = ViewAccessoDevice.class.getCanonicalName();
	/**tiene traccia dell'ID dell'associazione utilizzata durante il
	 * processo di provisioning
	 */
	long associationId;
	/**contiene lo stato corrente del bottone usato per completare il provisioning
	 * true: abilitato
	 * false: disabilitato
	 */
	boolean continueEnabled = true;
	long lastUpdate = 0;
	/**riferimento all'oggetto editText utilizzato per la scrittura del nome dispositivo.*/
	EditText deviceNameInput;
	/**riferimento all'oggetto editText utilizzato per la scrittura dell'numero telefonico.*/
	EditText mobileNumberInput;
	/**Riferimento al pulsante continua*/
	Button continueButton;
	/**Etichetta che mostra il ssid della rete wifi corrente*/
	TextView wifiNameLabel;
	/** Numero chiamante della linea fissa*/
	String callingLineId;
	/**finestra contenente la progress bar*/
	ProgressDialog progressDialog;
	/**
	 * Holds the last alert the handler raised for a failed status, so a later result can decide
	 * whether to show another one.
	 */
	private CustomDialogFragment activeDialog = null;
	/**Broadcastreceiver usato dall'activity per ricevere gli intent
	 * quando vi sono variazioni dello status della configurazione*/
	private BroadcastReceiver statusReceiver;
	/**Icona di Help*/
	private ImageView helpIcon;
	/**finestra contenente la richiesta di conferma del numero mobile associato
	 * al numero di linea fissa da accessoDevice
	 */
	CustomDialogFragment confirmDialog;
	/**
	 * finestra di dialog create con messageFragment
	 */
	private MessageDialogFragment otpDialog;
	/**
	 * latch usato per segnalare che i permessi sono stati concessi.
	 */
	CountDownLatch permissionLatch;
	/**
	 * Gives the handler only a weak hold on the activity, so a pending message does not keep a
	 * destroyed activity alive; every handler branch checks get() for null before touching the UI.
	 */
	WeakReference<ViewAccessoDevice> activityRef = new WeakReference<ViewAccessoDevice>(this);
	/**
	 * Created during activity construction on the main thread, so the handler binds to the main
	 * looper and handleMessage can touch views directly.
	 */
	Handler handler = new MyHandler(activityRef);
	
	/**classe per l'handler */
	static class MyHandler extends Handler {
		/**
		 * The field is static, so each new MyHandler overwrites the reference that all instances
		 * read.
		 */
		static WeakReference<ViewAccessoDevice> activityRef;
		
		private MyHandler(WeakReference<ViewAccessoDevice> activityReference) {
			// The no-argument Handler constructor binds to the Looper of the calling thread.
			super();
			activityRef = activityReference;
		}

		@Override
		public void handleMessage(Message msg) {
			
			// The action code is read from arg1 rather than msg.what, and the status code from
			// arg2; senders must fill these two fields.
			int what = msg.arg1;
			
			int status = msg.arg2;
			if (what == 0){
				if (activityRef != null && activityRef.get() != null) {
					if (activityRef.get().getProgressDialog() == null){
						// Creates the dialog lazily if none is stored, for example after onDestroy
						// has nulled it; the dialog is stored but not shown here.
						activityRef.get().setProgressDialog(AppUtils.createProgressDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_verification), false));
					}
				}
				// Shows the dialog only while the activity is not finishing, and only if it is not
				// already visible.
				if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
					if (!activityRef.get().getProgressDialog().isShowing()){
						activityRef.get().getProgressDialog().show();
					}
				}
			}
			
			if (what == 1){
				// Any status other than 100 is treated as a failed login and tracked with the
				// message mapped from the code.
				if (status != 100) {
					OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(status));
					// Both button listeners receive the handler itself, not the activity.
					OpenAccessoButtonListener dialogButtonCommListener = new OpenAccessoButtonListener(this);
					ViewAccessoDeviceDialogClickListener dialogButtonListener = new ViewAccessoDeviceDialogClickListener(this);
					if (status == 740) {
						if(activityRef !=  null && activityRef.get() != null){
							// A new alert is shown only when no active dialog is stored or isCancelable()
							// returns false on it. This keeps repeated results from stacking
							// alerts.
							if (activityRef.get().getActiveDialog() == null || !activityRef.get().getActiveDialog().isCancelable()) {

								activityRef.get().setActiveDialog(AppUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_error_title),activityRef.get().getResources().getString(R.string.accesso_not_voip_line),activityRef.get(), dialogButtonCommListener, android.R.string.ok, dialogButtonListener));

							}
							// Status 740 leaves the screen blocked: red label, specific
							// unavailable text and continue disabled.
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
							activityRef.get().getWifiNameLabel().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable_fibra));
							activityRef.get().setContinueEnabled(false);
						}
					}
					else if (status == 10031 || status == 10032) {
						if(activityRef !=  null && activityRef.get() != null){
							if (activityRef.get().getActiveDialog() == null || !activityRef.get().getActiveDialog().isCancelable()) {

								activityRef.get().setActiveDialog(AppUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_error_title),activityRef.get().getResources().getString(R.string.accesso_temporary_unavailable),activityRef.get(), dialogButtonCommListener,android.R.string.ok, dialogButtonListener));

							}
							// Unlike the other failures, statuses 10031 and 10032 show a
							// temporary-unavailable alert but restore the green SSID label and
							// keep continue enabled, so the user can retry.
							WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));
							AppUtils.setWifiStatusText(activityRef.get().getWifiNameLabel(), (String) wifiInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
							activityRef.get().setContinueEnabled(true);
						}
					}
					else {
						if(activityRef !=  null && activityRef.get() != null){
							if (activityRef.get().getActiveDialog() == null || !activityRef.get().getActiveDialog().isCancelable()) {

								// Any other failing status shows the generic wrapped message for
								// that code and disables continue.
								activityRef.get().setActiveDialog(AppUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_error_title),ErrorCodes.getWrappedErrorMessage(status),activityRef.get(), dialogButtonCommListener, android.R.string.ok, dialogButtonListener));

							}
							activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
							activityRef.get().getWifiNameLabel().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable));
							activityRef.get().setContinueEnabled(false);
						}
					}
				}
				else {
					// Success path: the label shows the current SSID in green and continue is
					// allowed.
					WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
					if(activityRef !=  null && activityRef.get() != null &&activityRef.get().getWifiNameLabel() != null){
						activityRef.get().getWifiNameLabel().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));
						AppUtils.setWifiStatusText(activityRef.get().getWifiNameLabel(), (String) wifiInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
						activityRef.get().setContinueEnabled(true);
					}
				}
				// After any arg1 1 result the progress dialog is closed and the button state is
				// refreshed from continueEnabled; setContinueEnabled alone does not change the
				// button.
				if(activityRef !=  null && activityRef.get() != null){
					if (activityRef.get().getProgressDialog() != null && activityRef.get().getProgressDialog().isShowing()){
						activityRef.get().getProgressDialog().dismiss();
					}
					activityRef.get().updateContinueButton();
				}
				
			}
		}
		
	}
	
	/**
	 * verifichiamo setta la pagina di accesso in base ai dati dell'intent
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NgnLogger.logDebug(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_accesso_device);
		//registra l'activity nel notificationCenter
		statusReceiver = new StatusChangeReceiver(this);
		// Receives the local "StatusChangeNotification" broadcasts; the matching unregister is in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("StatusChangeNotification"));

		// Orientation is forced from the stored landscape preference rather than following the
		// sensor.
		if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		//recupero l'intent per recuperare CLI del numero di linea fissa
		Intent intent = getIntent();
		Bundle aBundle = intent.getExtras();
		// The launching intent must carry an extras bundle with a "CLI" string; the value is later
		// prefixed with +39 in onClick and passed back in onBackPressed.
		callingLineId = aBundle.getString("CLI");
		
		TextView headerText = (TextView) findViewById(R.id.tab_header_text);
		headerText.setVisibility(View.GONE);
		ImageView headerArrow = (ImageView) findViewById(R.id.tab_header_arrow);
		headerArrow.setVisibility(View.GONE);
		
		wifiNameLabel = (TextView) findViewById(R.id.label_wifi_name);
		//impostazione del bottone help
		helpIcon = (ImageView) findViewById(R.id.ico_help);
		helpIcon.setOnClickListener(new AccessoDeviceDialogListener(this));
		
		WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
		// Shows the SSID of the Wi-Fi network current at creation time; the handler refreshes this
		// label on later results.
		AppUtils.setWifiStatusText(wifiNameLabel, (String) wifiInfo.toMap().get(WifiConnectionInfo.KEY_SSID));

		deviceNameInput = (EditText) findViewById(R.id.accesso_devicename);
		// Pre-fills the device name with the hardware model, so validateInput's non-empty check
		// passes unless the user clears it.
		deviceNameInput.setText(Build.MODEL);
		mobileNumberInput = (EditText) findViewById(R.id.accesso_numeromobile);
		deviceNameInput.addTextChangedListener(new AccessoDeviceTextWatcher(this));
		mobileNumberInput.addTextChangedListener(new AccessoDevicePhoneTextWatcher(this));
		continueButton = (Button) findViewById(R.id.btn_continue);
		// Starts disabled, but onResume runs next and calls updateContinueButton, which enables it
		// because continueEnabled starts true.
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new AccessoDeviceRefreshListener(this));
		
		
		// Prepares the verification dialog without showing it; the handler shows it when it
		// receives arg1 0.
		setProgressDialog(AppUtils.createProgressDialog(this, getString(R.string.accesso_service_verification), false));
	}
	

	/**
	 * Both inputs are re-enabled every time; the button's enabled state, background and text
	 * colour all follow continueEnabled.
	 */
	final void updateContinueButton(){
		deviceNameInput.setEnabled(true);
		mobileNumberInput.setEnabled(true);
		if (continueEnabled) {
			continueButton.setBackgroundResource(R.drawable.button_selector);
			continueButton.setEnabled(true);
			continueButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
		}
		else {
			continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
			continueButton.setEnabled(false);
			continueButton.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure, each with its own alert: non-empty
	 * name, mobile number starting with 3, length 9 to 11, digits only, then Wi-Fi encryption. For
	 * example, "333 123 4567" strips to "3331234567", ten digits, and passes, while "+39333..."
	 * fails the first check on its leading "+".
	 */
	final void validateInput(){
		//se è stato inserito un nome non vuoto
		int deviceNameLength = deviceNameInput.getText().length();
		if (deviceNameLength >0) {
			// stripSeparators removes spaces, dashes and similar characters, so the length and
			// digit checks see only the remaining characters.
			String mnumber = PhoneNumberUtils.stripSeparators(mobileNumberInput.getText().toString());
			if(!mnumber.startsWith("3")){  
				OmnitureTracker.track("TdC:Login:Login NOK", "Login", "Formato numero mobile errato"); 
				AppUtils.showAlertDialog(this, getString(R.string.string_provisioning_error_numtel_title), getString(R.string.string_provisioning_error_mobile_no_three_start), this, null, android.R.string.ok, null);
				
			}
			else if(mnumber.length() < 9 || mnumber.length() > 11){
				OmnitureTracker.track("TdC:Login:Login NOK", "Login", "Formato numero mobile errato");  
				AppUtils.showAlertDialog(this, getString(R.string.string_provisioning_error_numtel_title), getString(R.string.string_provisioning_error_mobile_wrong), this, null, android.R.string.ok, null);
			
			}
			else if (!mnumber.matches("[0-9]+")){
				OmnitureTracker.track("TdC:Login:Login NOK", "Login", "Formato numero mobile errato");  
				AppUtils.showAlertDialog(this, getString(R.string.string_provisioning_error_numtel_title), getString(R.string.string_provisioning_error_mobile_no_admitted_chars), this, null, android.R.string.ok, null);
			
			}
			else {
				//chiediamo la conferma del numero mobile
					EncryptionLevel level = WifiEncryptionChecker.getInstance().getCurrentEncryptionLevel();
					// When the encryption check is enabled, an open or weak network blocks the
					// request with an alert, an analytics event and a login trap for code 10045.
					if ((ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() && level == EncryptionLevel.NONE)
							|| (ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() && level == EncryptionLevel.WEAK)) {
						AppUtils.showAlertDialog(this, getString(R.string.string_error_wifi_not_secured_title),
								getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG), this, null,
								android.R.string.ok,
								null);
						OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10045));
						sendLoginTrap(10045);
						NgnLogger.logWarning(TAG, "Provisioning bloccato a causa di cifratura non WPA");
						return;
					}
					WifiLoginClickListener buttonListener = new WifiLoginClickListener(this);
					RefreshClickListener buttonListener2 = new RefreshClickListener(this);
				// From SDK 21 on, confirmation uses MessageDialogFragment with this activity as
				// listener, and the answer arrives in onClick. The "#" in the message is replaced
				// by the stripped number.
				if (AppUtils.isSdkAtLeast21()){
					otpDialog = MessageDialogFragment.newInstance(getString(R.string.accesso_numeromobile_verify), getString(R.string.accesso_numeromobile_verify_message).replace("#", mnumber),getString(R.string.accesso_numeromobile_verify_confirm), getString(R.string.accesso_numeromobile_verify_cancel));
					otpDialog.showOrQueue(getSupportFragmentManager(), "confirm-mobile-number", this);
					return;
				}
					// Below SDK 21 the confirmation is a CustomDialogFragment, whose OK and cancel
					// buttons go to WifiLoginClickListener and RefreshClickListener instead of
					// onClick.
					CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
					builder.setTitle(getString(R.string.accesso_numeromobile_verify));
					builder.setBody(getString(R.string.accesso_numeromobile_verify_message).replace("#", mnumber));
					builder.setOkButton(getString(R.string.accesso_numeromobile_verify_confirm).toUpperCase(), buttonListener);
					builder.setCancelButton(getString(R.string.accesso_numeromobile_verify_cancel).toUpperCase(), buttonListener2);
					confirmDialog = builder.build();
					confirmDialog.show(getSupportFragmentManager(), "confirm-mobile-number", this);
				
			}
		}
		//altrimenti diamo un messaggio di errore
		else {
				AppUtils.showAlertDialog(this, getString(R.string.nome_dispositivo_errato),
						getString(R.string.campo_nome_dispositivo_no_vuoto), this, null,
						android.R.string.ok, null);
			
		}
	
	}
	
	/**
	 * Se l'utente schiaccia indietro torniamo alla schermata ViewAccesso
	 */
	@Override
	public void onBackPressed() {
		// Rebuilds the ViewAccesso intent with the same CLI extra and finishes this activity, so
		// back returns to that screen.
		Intent intent = new Intent(a_2.d(), ViewAccesso.class);
		Bundle aBundle = new Bundle();
		aBundle.putString("CLI", callingLineId);
		intent.putExtras(aBundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Acts only on the positive button of the current OTP confirmation dialog; other dialogs
		// using this listener fall through.
		if(otpDialog !=null && dialog.equals(otpDialog.getDialog()) && which == DialogInterface.BUTTON_POSITIVE) {
			EncryptionLevel level = WifiEncryptionChecker.getInstance().getCurrentEncryptionLevel();
			if(AppInitializer.isInitialized()){
				// Repeats the encryption check at confirmation time, so a network change after
				// validateInput still blocks the request and closes the dialog.
				if ((ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() && level == EncryptionLevel.NONE)
						|| (ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() && level == EncryptionLevel.WEAK)) {
					AppUtils.showAlertDialog(this, getString(R.string.string_error_wifi_not_secured_title),
							getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG), this, null,
							android.R.string.ok,
							null);
					OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10045));
					sendLoginTrap(10045);
					dialog.dismiss();
					return;
				}
				//disabilitazione del bottone continua in modo da evitare di cliccare più volte
				continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
				continueButton.setEnabled(false);
				continueButton.setTextColor(Color.WHITE);
				//chiudiamo il dialog di conferma
				dialog.dismiss();
				// Both numbers get a +39 prefix; a mobile entry of "333 1234567" becomes
				// "+393331234567". The returned id is kept in associationId and logged.
				associationId = AccountManager2.getInstance().initializeAddAssociation(("+39" + callingLineId), ("+39" + PhoneNumberUtils.stripSeparators(mobileNumberInput.getText().toString())));
				NgnLogger.logInfo(TAG, "ViewAccesso: command addAssociationInitialize(): returned value: " + associationId);
				//riabilitiamo la progress dialog annullando la precedente
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				setProgressDialog(AppUtils.createProgressDialog(this, getString(R.string.string_provisioning_request_otp_inprogress), false));
				progressDialog.show();
			}else{
				if(which == DialogInterface.BUTTON_NEGATIVE)
					dialog.dismiss();
			}

		}
	}
	
	/**
	 * Gestisce l'uscita dall'activity, eliminando il Broadcast Receiver e la progress dialog
	 */
	@Override
	protected void onDestroy() {
		NgnLogger.logDebug(TAG,"onDestroy()");
		
		// Unregisters the local receiver registered in onCreate, so no status broadcast reaches a
		// destroyed activity.
		if(statusReceiver !=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		}
		// Closes and drops the progress dialog; the handler later recreates it if a message still
		// arrives.
		if (progressDialog !=null){
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		NgnLogger.logDebug(TAG,"onPause()");
		super.onPause();
	}
	
	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		NgnLogger.logDebug(TAG,"onResume()");
		super.onResume();
		// On SDK 23 and later, counting down the latch created in onRequestPermissionsResult
		// releases any thread waiting on it. The permission result is delivered before onResume.
		if (AppUtils.isSdkAtLeast23()) {
			if (permissionLatch != null) {
				permissionLatch.countDown();
			}
		}
		// Re-applies continueEnabled to the button each time the screen returns.
		updateContinueButton();
		OmnitureTracker.track("TdC:Login:Login 2", "Login");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 3 is handled: a fresh one-count latch is created and DelayedUiRunnable
		// is started on a new thread, and the latch is released in the following onResume.
		if(requestCode == 3) {
			permissionLatch = new CountDownLatch(1);
			if(AppUtils.isSdkAtLeast23()) {
				Thread th = new Thread(new DelayedUiRunnable(this));
				th.start();
			}
		}
	}

	/*ACCESSOR E MODIFIER***********************************************************/

	public TextView getWifiNameLabel() {
		return wifiNameLabel;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public CustomDialogFragment getActiveDialog() {
		return activeDialog;
	}

	/**
	 * Converts the error code to its name, reads the configured trap level for "login" and logs a
	 * NOK login trap with that name as message.
	 */
	final void sendLoginTrap(int errorCode) {
		String message = ErrorCodes.getErrorName(errorCode);
		
		Metrics metrics = Metrics.getInstance();
		it.ixdevex.secure_player.metrics_core.export.Enums.LevelEnum triplevel = metrics.getTrapLevel("login");
		LoginTrap trap = new LoginTrap(1500L, triplevel, LoginTrap.LoginResult.NOK, message);
		
		LogMetricsKit.loggedTrap(trap);
		NgnLogger.logDebug(TAG, "inviata trap login " + LoginTrap.LoginResult.NOK.toString() + ": " + message);
	}

	/**
	 * Returns the same dialog it stores, so callers can use the result directly.
	 */
	public ProgressDialog setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
		return progressDialog;
	}

	public void setActiveDialog(CustomDialogFragment activeDialog) {
		this.activeDialog = activeDialog;
	}

	/**
	 * Only records the flag; updateContinueButton must run afterwards to change the button.
	 */
	public void setContinueEnabled(boolean continueEnabled) {
		this.continueEnabled = continueEnabled;
	}
}
