package it.ixdevex.tiphone.diagnostics.tests;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.DiagnosticState;
import it.ixdevex.tiphone.diagnostics.DiagnosticTest;
import it.ixdevex.tiphone.diagnostics.DiagnosticType;
import it.ixdevex.tiphone.ngn.TiEngine;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

/**
 * Implementazione del test diagnostico relativo al volume della capsula dell'altoparlante.
 * 
 * Il test consiste nella lettura dei parametri di configurazione
 * relativi al volume dell'altoparlante, per verificare che siano ottimali.
 * 
 */
public class SpeakerTest extends DiagnosticTest {
	/**
	 * Costruttore di default.
	 */
	public SpeakerTest() {
		// Gain is checked before attenuation, so when both are above 0 only the gain warning is
		// reported. Either value defaults to 0 when unset, which counts as OK. The labels below
		// register only the gain variant of the warning strings. The attenuation variant is
		// supplied at run time through setStateAndDetails.
		super(DiagnosticType.SPEAKER_SETTINGS);
		
		// Inizializzo l'entry nella lista dei test
		super.setLabelsWithDetails(
			R.string.diags_test_speaker_title,
			R.string.diags_test_speaker_text_running,
			R.string.diags_test_speaker_text_abort,
			R.string.diags_test_speaker_text_warning_gain,
			R.string.diags_test_speaker_text_error,
			R.string.diags_test_speaker_text_ok,
			R.string.diags_test_speaker_details_warning_gain,
			R.string.diags_test_speaker_details_error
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
		// Ottengo un riferimento al ConfigurationService di NGN
		org.fenvavia.ngn.c.c_2 config = TiEngine.getInstance().b();
		
		// Ottengo il livello di gain sull'altoparlante,
		// impostando un default di zero.
		int gain = config.getInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, 0);
		
		// Ottengo il livello di attenuation sull'altoparlante,
		// impostando un default di zero.
		int attenuation = config.getInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION, 0);
		
		// Se il gain è superiore a zero
		if (gain > 0) {
			// Notifico uno stato di warning per il gain positivo
			setStateAndDetails(DiagnosticState.COMPLETED_WARNING,
				this.getString(R.string.diags_test_speaker_text_warning_gain),
				this.getString(R.string.diags_test_speaker_details_warning_gain)
			);
		}
		// Altrimenti se l'attenuation è superiore a zero
		else if (attenuation > 0) {
			// Notifico uno stato di warning per l'attenuation positiva
			setStateAndDetails(DiagnosticState.COMPLETED_WARNING,
				this.getString(R.string.diags_test_speaker_text_warning_attenuation),
				this.getString(R.string.diags_test_speaker_details_warning_attenuation)
			);
		}
		else {
			// Altrimenti notifico uno stato di successo
			updateState(DiagnosticState.COMPLETED_OK);
		}
		
		// Termino
		return this;
	}
}
