/*
 * Shows the voicemail PIN settings screen, whose reset button calls resetConfiguration through
 * RemoveProfileClickListener. That method opens local PIN setup when EmboxManager has no
 * configuration. Otherwise it requests the box status with a PinSettingsCallback and a progress
 * dialog. Status replies return through access$12000, which posts a SettingsLoadRunnable to the UI
 * thread. The positive button of confirmDialog clears local data and returns to MainActivity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Fragment delle impostazioni PIN della segreteria
 */
public class SegreteriaPinImpostazioniFragment extends Fragment implements DialogInterface.OnClickListener {

	public static final String TAG = SegreteriaPinImpostazioniFragment.class.getCanonicalName();

	CustomDialogFragment alertDialog;
	CustomDialogFragment resetDialog;
	MessageDialogFragment confirmDialog;

	/**
	 * Package-visible so listener classes in this package can read and toggle the ECC and vocal
	 * settings.
	 */
	boolean eccEnabled;
	boolean vocalEnabled;
	SwitchCompat eccSwitch;
	SwitchCompat vocalSwitch;



	public SegreteriaPinImpostazioniFragment() {
		super();
		NgnLogger.logDebug(TAG, "SegreteriaPinImpostazioniFragment()");
	}

	public interface FragSegreteriaPinImpostazioniInterface {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		NgnLogger.logDebug(TAG, "onCreateView()");

		final View v = inflater.inflate(R.layout.fragment_segreteria_pin_impostazioni, container, false);

		Button refreshButton = (Button) v.findViewById(R.id.btn_reset_configuration_segreteria);
		refreshButton.setOnClickListener(new RemoveProfileClickListener(this));

		return v; 

	}


	public void resetConfiguration() {

		// The progress dialog is created up front but shown only when fetchStatus accepts the
		// request.
		ProgressDialog progressDialog = AppUtils.createProgressDialog(this.getActivity(), this.getString(R.string.segreteria_richiesta_in_corso), false);

		if (!EmboxManager.getInstance().isConfigured()) {
			goToPinLocale();
		}
		else {
			AccountManager2 accountManager = AccountManager2.getInstance();
			// A false return means the request was not taken. In that case a busy alert with OK
			// and option handlers appears instead of the progress dialog.
			if (EmboxManager.getInstance().fetchStatus(accountManager.getCli(), new PinSettingsCallback(this, progressDialog)))
				progressDialog.show();
			else {
				// Richiesta non accettata: avviso che il servizio e' occupato
				alertDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) getActivity(), getString(R.string.string_prefs_reset_title),
						getString(R.string.segreteria_alert_msg_request_busy),
						getActivity(), new SegreteriaPinClickListener(this), R.string.label_btn_ok, true, new PinSettingsDialogListener(this));
			}
		}

	}


	final void goToAccediSegreteria() {
		NgnLogger.logDebug(TAG, "SegreteriaImpostaFrequenzaFragment goToAccediSegreteria");
		// The FLAG_ACTIVITY_CLEAR_TOP flag added next closes any activities above an existing
		// MainActivity instead of stacking a new copy.
		Intent intent = new Intent(a_2.d(), MainActivity.class);
		// se gia' open, viene chiusa
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	final void goToPinLocale() {
		Intent i = new Intent(a_2.d(), SegreteriaImpostaPinLocaleActivity.class);
		AccountManager2 accountManager = AccountManager2.getInstance();
		i.putExtra("KEY_CLI", accountManager.getCli());
		startActivity(i);
	}


	final void goToConfigurePin() {
		// Vai alla schermata di configurazione pin
		Intent intent = new Intent(a_2.d(), SegreteriaConfiguraPinActivity.class);
		startActivity(intent);
		// The fade animations replace the default transition, and they must follow startActivity
		// to apply to it.
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}



	/**
	 * Reset segreteria, without waiting for result
	 */
	final void resetPinAndGoToMain() {

		// reset su configurazione locale
		EmboxManager.getInstance().resetData();

		Intent i = new Intent(a_2.d(), MainActivity.class);
		// se gia' open, viene chiusa
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Parametri a MainActivity
		i.putExtra("KEY_POP_BACK_STACK", true);
		// Both extras are set to true, and their keys must match the ones MainActivity reads.
		i.putExtra("KEY_REMOVE_EMBOX", true);
		startActivity(i);

	}


	@Override
	public void onClick(DialogInterface dialog, int position) {

		// Only clicks from confirmDialog's own dialog are handled; a null confirmDialog or any
		// other dialog is ignored. Positive resets and returns to MainActivity, negative only
		// dismisses, and other buttons do nothing.
		if (confirmDialog != null) {
		if (dialog.equals(confirmDialog.getDialog())) {
			if (position == DialogInterface.BUTTON_POSITIVE) {
				resetPinAndGoToMain();
				dialog.dismiss();
			}
			else if (position == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}

		}
	}


	/**
	 * Static bridge that lets other classes in the package pass a status to the private
	 * updateView.
	 */
	static void access$12000(SegreteriaPinImpostazioniFragment fragment, VoicemailBox status) {
		fragment.updateView(status);
	}

	// Aggiorna la vista sul thread UI con lo stato ricevuto
	private void updateView(VoicemailBox status) {
		// The SettingsLoadRunnable applies the status on the UI thread, whichever thread delivered
		// it.
		getActivity().runOnUiThread(new SettingsLoadRunnable(this, status));
	}

}
