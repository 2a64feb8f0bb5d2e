package it.ixdevex.tiphone.diagnostics.tests;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.diagnostics.DiagnosticState;
import it.ixdevex.tiphone.diagnostics.DiagnosticTest;
import it.ixdevex.tiphone.diagnostics.DiagnosticType;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;

import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementazione del test diagnostica relativa alla tipologia di cifratura della rete WiFi.
 * 
 * Sono previsti i seguenti stati:
 * 
 * <ul>
 * 		<li><b>TEST PASSATO</b> se il livello di cifratura rilevato è STRONG.</li>
 * 		<li><b>WARNING</b> se il livello di cifratura rilevato è WEAK, NONE o sconosciuto.</li>
 * </ul>
 * 
 *
 */
public class EncryptionTest extends DiagnosticTest {
	/**
	 * Riferimento per il logging di Android.
	 */
	private static final String logTag = EncryptionTest.class.getCanonicalName();
	
	/**
	 * Tempo massimo di attesa (in secondi).
	 */
	long timeoutSeconds = 5;
	
	/**
	 * Intervallo (in millisecondi) del timer di attesa.
	 */
	private long pollIntervalMs = 1000; // 1 secondo
	
	/**
	 * Request ID (non utilizzato).
	 */
	@SuppressWarnings("unused")
	private long requestId = -1L;
	
	/**
	 * Semaforo di sincronizzazione.
	 */
	Semaphore resultSignal = new Semaphore(0);
	
	/**
	 * Flag non utilizzato.
	 */
	@SuppressWarnings("unused")
	private boolean pendingFlag = false;
	
	/**
	 * Variabile di stato booleana che indica se la sequenza di test è stata cancellata.
	 */
	AtomicBoolean cancelled = new AtomicBoolean(false);
	
	/**
	 * Task associato al wait for timeout.
	 */
	private TimerTask waitTask = new EncryptionWaitTask(this);
	
	/**
	 * Costruttore di default.
	 */
	public EncryptionTest() {
		// The eight labels register the unknown-level details string. The WEAK and NONE cases
		// below supply their own details string at run time.
		super(DiagnosticType.WIFI_ENCRYPTION_LEVEL);
		// Inizializzo l'entry nella lista dei test
		super.setLabelsWithDetails(
			R.string.diags_test_encryption_title,
			R.string.diags_test_encryption_text_running,
			R.string.diags_test_encryption_text_abort,
			R.string.diags_test_encryption_text_warning,
			R.string.diags_test_encryption_text_error,
			R.string.diags_test_encryption_text_ok,
			R.string.diags_test_encryption_details_warning_unknown,
			R.string.diags_test_encryption_details_error
		);
	}

	/* (non-Javadoc)
	 * @see it.ixdevex.tiphone.diagnostics.DiagnosticTest#createNextStep()
	 */
	@Override
	public DiagnosticTest createNextStep() {
		// Recupero il checker della cifratura WiFi
		WifiEncryptionChecker checker = WifiEncryptionChecker.getInstance();
		
		// Aggiorno i risultati della scansione delle reti disponibili
		checker.onScanResultsAvailable();
		
		// Richiedo il livello di cifratura al checker
		EncryptionLevel level = checker.getEncryptionLevelStoppingLoop(true);
		
		// Imposto lo stato in base al livello di cifratura
		switch (level) {
			// Only STRONG passes. Every other level ends as a warning, never as an error.
			case STRONG: // Livello di cifratura sufficiente
				// Segnalo un successo
				updateState(DiagnosticState.COMPLETED_OK);
				break;
			case WEAK: { // Livello di cifratura insufficiente
				// Segnalo un warning
				updateStateWithMessages(DiagnosticState.COMPLETED_WARNING,
					getString(R.string.diags_test_encryption_details_warning_weak), null);
				break;
			}
			case NONE: // Livello di cifratura assente
				// Segnalo un warning
				updateStateWithMessages(DiagnosticState.COMPLETED_WARNING,
					getString(R.string.diags_test_encryption_details_warning_none), null);
				break;
			// Any level not matched above falls here and is reported with the unknown-level
			// details.
			default: { // Livello di cifratura sconosciuto
				// Segnalo un warning
				updateStateWithMessages(DiagnosticState.COMPLETED_WARNING,
					getString(R.string.diags_test_encryption_details_warning_unknown), null);
				break;
			}
		}
		
		// Loggo
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Trovato livello di cifratura: " + level.name());

		// Termino e ritorno l'istanza corrente
		return this;
	}
	
	/**
	 * Operazioni da intraprendere per l'annullamento del test.
	 * 
	 * Nel caso di {@link EncryptionTest} tali operazioni consistono nell'imposizione di
	 * {@link EncryptionTest#cancelled} a true.
	 */
	@Override
	protected void cancel() {
		// Imposto cancelled a true
		this.cancelled.compareAndSet(false, true);
		// Termino
		return;
	}
}
