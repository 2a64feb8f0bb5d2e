/*
 * Builds the conditional forwarding settings screen. Four links activate or deactivate forwarding
 * on busy and on unanswered calls, and a seek bar sets the wait time. The seek bar starts at
 * progress 5 with the text "10", and ProgressStepListener receives later changes.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Fragment per la configurazione dell'inoltro condizionato
 */
public class SegreteriaStatoServizioImpostazioniFragment extends Fragment {

	public static final String TAG = SegreteriaStatoServizioImpostazioniFragment.class.getCanonicalName();


	// Seek Bar
	private AppCompatSeekBar secondsSeekBar;
	/**
	 * Package-visible, unlike the other views, so classes in this package can update the seconds
	 * shown.
	 */
	TextView secondsText;
	private TextView settingLabel;
	private final int defaultSeconds = 5;

	public SegreteriaStatoServizioImpostazioniFragment() {
		super();
		NgnLogger.logDebug(TAG, "SegreteriaStatoServizioImpostazioniFragment()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		NgnLogger.logDebug(TAG, "onCreateView()");

		final View v = inflater.inflate(R.layout.fragment_segreteria_stato_servizio_impostazioni, container, false);

		this.secondsSeekBar = (AppCompatSeekBar) v.findViewById(R.id.seekbar_secondi_attesa);
		this.secondsText = (TextView) v.findViewById(R.id.tv_secondi_attesa);
		this.settingLabel = (TextView) v.findViewById(R.id.tv_impostazione_secondi_attesa);

		// setProgress runs before the change listener is attached, so the listener is not called
		// for this initial value. The text is therefore set by hand.
		this.secondsSeekBar.setProgress(defaultSeconds);
		this.secondsText.setText("10");


		// Link per attivare linea occupata
		View linkOccupato = v.findViewById(R.id.tv_occupato_attiva);
		linkOccupato.setOnClickListener(new ActivateBusyForwardClickListener(this));

		// Link per disattivare linea occupata
		View linkOccupatoDisattiva = v.findViewById(R.id.tv_occupato_disattiva);
		linkOccupatoDisattiva.setOnClickListener(new DeactivateBusyForwardClickListener(this));

		// Link per attivare linea libera senza risposta
		View linkAttiva = v.findViewById(R.id.tv_linea_libera_attiva);
		linkAttiva.setOnClickListener(new ActivateForwardClickListener(this));

		// Link per disattivare linea libera senza risposta
		View linkDisattiva = v.findViewById(R.id.tv_linea_libera_disattiva);
		linkDisattiva.setOnClickListener(new DeactivateForwardClickListener(this));

		// Seekbar Settings
		this.secondsSeekBar.setMax(20);

		// Max is set to 20 just before this line. Progress 5 already fits that range, so it stays
		// at 5.
		this.secondsSeekBar.setOnSeekBarChangeListener(new ProgressStepListener(this));

		return v; 

	}

}
