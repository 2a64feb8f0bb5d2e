/*
 * Builds the voicemail service state screen and wires four views to their listeners: a status
 * check link, activate and deactivate buttons, and a link to detailed settings. Each listener
 * receives this fragment, so its click logic can use the fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Fragment per attivare/disattivare la segreteria
 */
public class SegreteriaStatoServizioFragment extends Fragment {

	public static final String TAG = SegreteriaStatoServizioFragment.class.getCanonicalName();


	public SegreteriaStatoServizioFragment() {
		super();
		NgnLogger.logDebug(TAG, "SegreteriaStatoServizioFragment()");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		NgnLogger.logDebug(TAG, "onCreateView()");

		// Setta il layout
		final View v = inflater.inflate(R.layout.fragment_segreteria_stato_servizio, container, false);

		// Verifica lo stato di attiva/disattiva
		View statoAttivo = v.findViewById(R.id.tv_verifica_stato);
		// Listeners are attached right after inflation. Each id must exist in the layout;
		// otherwise findViewById returns null and setOnClickListener throws.
		statoAttivo.setOnClickListener(new VerifyStatusClickListener(this));

		// Attiva
		View attiva = v.findViewById(R.id.btn_attiva);
		attiva.setOnClickListener(new SegreteriaActivateClickListener(this));

		// Disattiva
		View disattiva = v.findViewById(R.id.btn_disattiva);
		disattiva.setOnClickListener(new SegreteriaDeactivateClickListener(this));

		// Vai alla pagina delle impostazioni
		View dettagliSegreteria = v.findViewById(R.id.btn_detailed_settings_segreteria);
		dettagliSegreteria.setOnClickListener(new OpenSettingsClickListener(this));

		// The view is returned unattached because inflate used attachToRoot false, so the
		// container attaches it.
		return v; 
	}

	
}
