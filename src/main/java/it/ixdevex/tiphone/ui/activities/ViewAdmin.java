package it.ixdevex.tiphone.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Administrator login screen: line number and password, with links to account creation and help.
 * Results arrive through the "AccountAdminNotification" broadcast.
 */
public class ViewAdmin extends BaseActivity2 {
	/**Tag per il logging*/
	static String TAG = ViewAdmin.class.getCanonicalName();
	
	/**riferimento all'oggetto editText utilizzato per la scrittura del numero di linea*/
	EditText lineNumberInput;
	/**riferimento all'oggetto editText utilizzato per la scrittura della password*/
	EditText passwordInput;

	/**numero di linea scritto dall'utente*/
	String lineNumber;
	/**password scritta dall'utente*/
	String password;
	/**contiene lo stato corrente del bottone usato per effettuare il login*/
	boolean loginEnabled = false;
	/**riferimento al bottone utilizzato per effettuare il login*/
	private Button loginButton;
	long lastAttempt;
	/**finestra contenente la progress bar*/
	ProgressDialog progressDialog;
	/**Broadcastreceiver usato dall'activity per ricevere le notifiche dell'Account Admin*/
	private BroadcastReceiver statusReceiver;
	/**Icona di Help*/
	private ImageView helpIcon;

	
	/**
	 * The button is enabled only when both fields are non-empty. loginEnabled records the last
	 * applied state, so the button is changed only when that state flips.
	 */
	final void updateLoginButton(){
		if (lineNumberInput.getEditableText().toString().length()>0 && passwordInput.getEditableText().toString().length() > 0){
			if (!loginEnabled) {
				loginEnabled = true;
				loginButton.setBackgroundResource(R.drawable.button_selector);
				loginButton.setEnabled(true);
				loginButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
			}
		}
		else if (loginEnabled) {
			loginEnabled = false;
			loginButton.setBackgroundResource(R.drawable.button_selector_disabled);
			loginButton.setEnabled(false);
			loginButton.setTextColor(Color.WHITE);
		}
	}
	/**
	 * Crea la view grafica della login Activity e definisce i listener relativi
	 *  <li>registrazione dell'activity nell'nofication center
	 *  <li>definizione della visualizzazione dell'activity, portrait o landscape
	 *  <li>setting dei textview grafici <i>numero di linea</i> e <i>password</I>
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NgnLogger.logDebug(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_admin);
		// Created here but not shown. It is only a reference for later use.
		progressDialog = AppUtils.createProgressDialog(this, getString(R.string.string_administration_request_login), false);
		
		
		statusReceiver = new ViewAdminLoginReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("AccountAdminNotification"));

		if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		TextView headerText = (TextView) findViewById(R.id.tab_header_text); 
		headerText.setVisibility(View.GONE);
		ImageView headerArrow = (ImageView) findViewById(R.id.tab_header_arrow);
		headerArrow.setVisibility(View.GONE);
		lineNumberInput = (EditText) findViewById(R.id.admin_numerolinea);
		lineNumberInput.addTextChangedListener(new ViewAdminPhoneTextWatcher(this));
		passwordInput = (EditText) findViewById(R.id.admin_password);
		// Long click is disabled on the password field, which suppresses the text selection menu
		// there.
		passwordInput.setLongClickable(false);
		passwordInput.addTextChangedListener(new ViewAdminTextWatcher(this));
		passwordInput.setOnTouchListener(new ViewAdminPasswordTouchListener(this));
		loginButton = (Button) findViewById(R.id.btn_accedi);
		loginButton.setOnClickListener(new AdminLoginClickListener(this));
		
		Button createButton = (Button) findViewById(R.id.btn_create_admin);
		createButton.setOnClickListener(new AdminCreateLauncher(this));
		
		
		//impostazione del bottone help
		helpIcon = (ImageView) findViewById(R.id.ico_help);
		helpIcon.setOnClickListener(new AdminHelpClickListener(this));
		
	}
	
	/**
	 * Gestisce l'uscita dall'activity, eliminando il Broadcast Receiver
	 */
	@Override
	protected void onDestroy() {
		NgnLogger.logDebug(TAG,"onDestroy()");
		if(statusReceiver !=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
			// Nulled so that a second pass cannot unregister the same receiver again.
			statusReceiver = null;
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
	}
}
