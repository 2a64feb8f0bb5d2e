package it.ixdevex.tiphone.diagnostics.tests;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.DiagnosticState;
import it.ixdevex.tiphone.diagnostics.DiagnosticTest;
import it.ixdevex.tiphone.diagnostics.DiagnosticType;
import it.ixdevex.tiphone.wifi.WifiBandManager;

/**
 * Implementazione del test diagnostico relativo alla banda utilizzata per l'equipaggiamento alla
 * rete WiFi.
 * 
 * I risultati possibili per il test sono riportati di seguito:
 * 
 * <ul>
 * 		<li><b>WARNING</b> se la banda a 5Ghz è supportata ma il terminale utilizza la banda a 2.4Ghz.</li>
 * 		<li><b>TEST PASSATO</b> in tutti gli altri casi.</li>
 * </ul>
 * 
 *
 */
public class WifiBandTest extends DiagnosticTest {

	/**
	 * Costruttore di default.
	 */
	public WifiBandTest() {
		// Warns only when 5 GHz is supported and the current connection is on 2.4 GHz. Every other
		// combination, including being on 5 GHz or having no 5 GHz support, is OK. The warning
		// adds a fixed literal as extra, not a resource string.
		super(DiagnosticType.WIFI_BAND);
		
		// Inizializzo l'entry nella lista dei test
		super.setLabelsWithDetails(
			R.string.diags_test_wifi_band_title,
			R.string.diags_test_wifi_band_text_running,
			R.string.diags_test_wifi_band_text_abort,
			R.string.diags_test_wifi_band_text_warning,
			R.string.diags_test_wifi_band_text_error,
			R.string.diags_test_wifi_band_text_ok,
			R.string.diags_test_wifi_band_details_warning,
			R.string.diags_test_wifi_band_details_error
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

		// Recupero il manager della banda WiFi
		WifiBandManager manager = WifiBandManager.getInstance();
		
		// Se la banda a 5Ghz è supportata e il terminale utilizza la banda a 2.4Ghz
		if (manager.is5GhzSupported() && manager.isConnectedTo24Ghz()) {
			// Imposto uno stato di WARNING
			updateState(DiagnosticState.COMPLETED_WARNING);
			// Imposto un messaggio con l'indicazione della frequenza utilizzata
			markExtra("Banda WiFi non ottimale (2.4GHz)");
		}
		else {
			// Altrimenti imposto uno stato di success
			updateState(DiagnosticState.COMPLETED_OK);
		}
		
		// Termino e ritorno il valore corrente dell'istanza
		return this;
	}
}
