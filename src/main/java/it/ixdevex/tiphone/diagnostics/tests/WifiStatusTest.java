package it.ixdevex.tiphone.diagnostics.tests;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.DiagnosticState;
import it.ixdevex.tiphone.diagnostics.DiagnosticTest;
import it.ixdevex.tiphone.diagnostics.DiagnosticType;
import it.ixdevex.tiphone.observers.AppInitializer;

/*
 * Test diagnostico sullo stato di connessione della rete WiFi.
 *
 * Il test è positivo se il terminale si trova in stato di "connesso".
 * In caso negativo, lo stato viene considerato come errore.
 */
public class WifiStatusTest extends DiagnosticTest {
	/**
	 * Costruttore di default.
	 */
	public WifiStatusTest() {
		// There are only two outcomes: connected is OK, anything else is an error. This test never
		// produces a warning, even though warning labels are registered.
		super(DiagnosticType.WIFI_STATUS);

		// Inizializzo l'entry nella lista dei test
		super.setLabelsWithDetails(
			R.string.diags_test_wifi_title,
			R.string.diags_test_wifi_text_running,
			R.string.diags_test_wifi_text_abort,
			R.string.diags_test_wifi_text_warning,
			R.string.diags_test_wifi_text_error,
			R.string.diags_test_wifi_text_ok,
			R.string.diags_test_wifi_details_warning,
			R.string.diags_test_wifi_details_error
		);
	}

	/**
	 * Annullamento del test in corso.
	 */
	@Override
	protected void cancel() {
		// Imposto lo stato ABORTED
		updateState(DiagnosticState.ABORTED);
		
		// Termino
		return;
	}

	/* (non-Javadoc)
	 * @see it.ixdevex.tiphone.diagnostics.DiagnosticTest#createNextStep()
	 */
	@Override
	public DiagnosticTest createNextStep() {
		// Determino lo stato dell'interfaccia WiFi
		boolean wifiIsOn = AppInitializer.isWifiConnected();

		// Se l'interfaccia è attiva
		if (wifiIsOn) {
			// Notifico uno stato di successo
			updateState(DiagnosticState.COMPLETED_OK);
		}
		else{
			// Altrimenti notifico uno stato di errore
			updateState(DiagnosticState.COMPLETED_ERROR);
			// The extra text is a fixed literal rather than a resource id.
			markExtra("Wi-Fi non connesso");
		}
		
		// Ritorno
		return this;
	}
}
