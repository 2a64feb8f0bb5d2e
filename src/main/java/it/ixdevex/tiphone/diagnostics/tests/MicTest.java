package it.ixdevex.tiphone.diagnostics.tests;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.DiagnosticState;
import it.ixdevex.tiphone.diagnostics.DiagnosticTest;
import it.ixdevex.tiphone.diagnostics.DiagnosticType;
import it.ixdevex.tiphone.ngn.TiEngine;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

/**
 * Implementazione del test diagnostico relativo al volume della capsula del microfono.
 * 
 * Il test consiste nella lettura dei parametri di configurazione
 * relativi al volume del microfono, per verificare che siano ottimali.
 * 
 */
public class MicTest extends DiagnosticTest {
	/**
	 * Costruttore di default.
	 */
	public MicTest() {
		// This test registers as MIC_SETTINGS with eight labels, including warning and error
		// details. The check reads the producer gain with a default of 0. Any value above 0 gives
		// a warning, while 0, a negative value or a missing entry counts as OK. Cancelling only
		// marks the test ABORTED.
		super(DiagnosticType.MIC_SETTINGS);
		
		// Inizializzo l'entry nella lista dei test
		super.setLabelsWithDetails(
			R.string.diags_test_mic_title,
			R.string.diags_test_mic_text_running,
			R.string.diags_test_mic_text_abort,
			R.string.diags_test_mic_text_warning,
			R.string.diags_test_mic_text_error,
			R.string.diags_test_mic_text_ok,
			R.string.diags_test_mic_details_warning,
			R.string.diags_test_mic_details_error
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

		// Ottengo un riferimento al ConfigurationService
		org.fenvavia.ngn.c.c_2 config = TiEngine.getInstance().b();
		
		// Ottengo il livello del gain sul microfono, impostando un default di zero
		int gain = config.getInt(NgnConfigurationEntry.MEDIA_AUDIO_PRODUCER_GAIN, 0);
		
		// Se il guadagno è positivo
		if (gain > 0) {
			// Notifico uno stato di warning
			updateState(DiagnosticState.COMPLETED_WARNING);
		}
		else {
			// Altrimenti notifico uno stato di successo
			updateState(DiagnosticState.COMPLETED_OK);
			
		}
		
		// Termino
		return this;
	}
}
