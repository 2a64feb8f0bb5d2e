package it.ixdevex.tiphone.diagnostics.tests;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.AccountMessage.MessageType;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.diagnostics.DiagnosticState;
import it.ixdevex.tiphone.diagnostics.DiagnosticTest;
import it.ixdevex.tiphone.diagnostics.DiagnosticType;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.ConnectionStateMachine.MachineState;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementazione del test diagnostico relativo al provisioning dell'utenza
 * effettuato sul terminale.
 * 
 * Test implementato tramite una richiesta a {@link AccountManager2}, attendendo
 * le notifiche di stato della registrazione. I risultati del test possono essere
 * pertanto differenti, in quanto dipendenti da un interazione di rete.
 * 
 */
public class ProvisioningTest extends DiagnosticTest {
	/**
	 * Riferimento per il logging.
	 */
	private static final String logTag = ProvisioningTest.class.getCanonicalName();
	
	/**
	 * Tempo massimo di attesa prima di determinare il fallimento della registrazione (in secondi).
	 */
	long timeoutSeconds = 30;
	
	/**
	 * Tempo (in millisecondi) tra due verifiche dello stato della registrazione.
	 */
	private long pollIntervalMs = 1000; // 1 secondo
	
	/**
	 * Request ID della richiesta al {@link AccountManager2}.
	 */
	private long requestId = -1L;
	
	/**
	 * Flag che indica se quando attivo il Task di attesa abbia dovuto disattivare 
	 * l'associazione.
	 */
	private boolean pendingReregistration = false;
	
	/**
	 * Semaforo di sincronizzazione.
	 */
	Semaphore resultSignal = new Semaphore(0);
	
	/**
	 * Variabile di stato che indica se sia stata ricevuta una risposta dal server.
	 */
	private boolean responseReceived = false;
	
	/**
	 * Variabile di stato booleana che indica se la sequenza di test è stata cancellata.
	 */
	AtomicBoolean cancelled = new AtomicBoolean(false);
	
	/**
	 * Variabile di stato booleana che indica se il processo di registrazione sia ancora in corso.
	 */
	private AtomicBoolean awaitingRegistration = new AtomicBoolean(false);
	
	/**
	 * SIP code ricevuto dal risultato della richiesta al {@link AccountManager2}.
	 */
	private int sipCode = 100;
	
	/**
	 * SIP code ricevuto dal risultato della richiesta al {@link AccountManager2}.
	 */
	private String sipCodeText = null;
	
	/**
	 * SIP phrase ricevuta dal risultato della richiesta al {@link AccountManager2}.
	 */
	private String sipPhrase = null;
	
	/**
	 * Task associato al wait for timeout.
	 */
	private TimerTask waitTask = new ProvisioningWaitTask(this);
	
	/**
	 * CLI del numero con cui è effettuato il tentativo di regitrazione (può differire dal valore in sessione).
	 */
	private String cli = "";
	
	/**
	 * Stato corrente della macchina a stati dell'account.
	 */
	private MachineState accountState = MachineState.UNKNOWN;
	
	/**
	 * Costruttore di default.
	 */
	public ProvisioningTest() {
		// Only six labels are registered, with no details strings, so every outcome supplies its
		// own details text through updateStateWithMessages. timeoutSeconds, resultSignal and
		// cancelled are package-visible because ProvisioningWaitTask reads them and releases the
		// semaphore.
		super(DiagnosticType.PROVISIONING_DONE);
		
		// Inizializzo l'entry nella lista dei test
		super.setLabels(
			R.string.diags_test_validation_title,
			R.string.diags_test_validation_text_running,
			R.string.diags_test_validation_text_abort,
			R.string.diags_test_validation_text_warning,
			R.string.diags_test_validation_text_error,
			R.string.diags_test_validation_text_ok
		);
	}

	/* (non-Javadoc)
	 * @see it.ixdevex.tiphone.diagnostics.DiagnosticTest#createNextStep()
	 */
	@Override
	public DiagnosticTest createNextStep() {
		// Loggo
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Avviata diagnostica provisioning.");
		
		// Creo il filtro per il ricevitore
		IntentFilter filter = new IntentFilter("StatusChangeNotification");
		
		// Creo il ricevitore di eventi
		BroadcastReceiver receiver = new ProvisioningReceiver(this);
		
		// Registro il receiver per le notifiche di stato
		LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).registerReceiver(receiver, filter);
		
		// Ottengo il CLI corrente
		this.cli = AccountManager2.getInstance().getCli();
		
		// Ottengo lo stato dell'account
		accountState = ConnectionStateMachine.getInstance().getState();
		
		// Loggo
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, String.format("Situazione corrente AccountManager per CLI=%s, CurrentState=%s",
			this.cli, this.accountState.name()));
		
		// Se non sono registrato o in fase di registrazione
		if (this.accountState != MachineState.REGISTERED &&
			this.accountState != MachineState.REGISTERING) {
			// Attivo l'associazione con validazione
			requestId = AccountManager2.getInstance().activateAssociationWithValidation(true);
		}
		else {
			// Richiedo la disattivazione dell'associazione
			long reqId = AccountManager2.getInstance().sendSilentUnregister();
			// Se la richiesta è stata inviata avviso
			if (0 != reqId) {
				// When already registered or registering, the association is not requested yet. A
				// silent unregister goes first, and onStatusChange sends
				// activateAssociationWithValidation when unregistrationCompleted arrives with this
				// flag set, then clears the flag. Until then requestId stays -1, which is the
				// value logged below. If reqId is 0 the flag stays false, and this test sends no
				// activation.
				this.pendingReregistration = true;
			}
		}
		// Loggo l'evento
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Inviata richiesta a AccountManager, RequestId=" + Integer.toString((int)requestId));
		
		// Creo il timer per attendere gli eventi
		Timer waitTimer = new Timer("Timer di attesa test provisioning");
		// The first run comes after one interval, then one every pollIntervalMs. resultSignal
		// starts with no permits, so acquire blocks until a release: by the wait task on cancel or
		// timeout, or by onStatusChange on a final answer. That answer arrives in two steps.
		// First, an activateAssociation notice with this requestId and extraInfo either ends the
		// wait at once (code other than 100) or starts awaiting registration (code 100). Then
		// registrationSucceeded ends it, taking cli from CurrentCLI, or registrationFailed ends
		// it, storing sipCode and sipPhrase from extraInfo. Notices without extraInfo are ignored,
		// except unregistrationCompleted. sipCode is overwritten by every notice received,
		// matching or not, so the outcome is judged on the code of the last notice before the
		// release.
		waitTimer.scheduleAtFixedRate(this.waitTask, this.pollIntervalMs, this.pollIntervalMs);
		
		// Attendo l'arrivo di una notifica
		try {
			// Metto in attesa il thread
			this.resultSignal.acquire();
		} catch (InterruptedException e) {
			// After an interrupt, execution continues as if released: the receiver is unregistered
			// and the timer cancelled. Unless the test was cancelled or a response had arrived,
			// the result is the timeout error.
			org.fenvavia.ngn.utils.NgnLogger.logException(logTag, e);
		}
		
		// Deregistro il receiver per le notifiche
		LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).unregisterReceiver(receiver);
		
		// Interrompo il timer
		waitTimer.cancel();
		
		// Se il test è stato cancellato
		if (this.cancelled.compareAndSet(true,true)) {
			// Imposto lo stato a Aborted
			updateState(DiagnosticState.ABORTED);
			// Loggo e torno
			org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Terminazione per cancellazione sequenza!");
			// A cancel takes priority over any response already stored, so the result is ABORTED
			// either way. Past this point, when a response exists, sipCode selects the outcome.
			// 100 with no sipCodeText is OK. 10030 to 10033 and 10011 are warnings. 100 with
			// sipCodeText, 640, 680, 10042, 10043, 220, 740 and any other code are errors.
			// Example: registrationFailed carrying result code 100 sets sipCodeText, so the error
			// details end with the sipPhrase in parentheses, or "(null)" when none was sent. Every
			// branch except OK adds the ErrorCodes message as extra, and the 100-with-text case
			// uses code 10016 instead of sipCode.
			return this;
		}
		
		// Controllo il valore di responseReceived
		if (this.responseReceived) {
			// Interrompo il timer
			waitTimer.cancel();
			// Loggo
			org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Effettuato check provisioning.");
			
			// Valuto il risultato in base al SIP code
			if (this.sipCode == 100 && this.sipCodeText == null) {
				// Se il SIP code è 100 e non esiste un messaggio di errore, notifico lo stato
				updateState(DiagnosticState.COMPLETED_OK);
			}
			else if (this.sipCode == 10030 || this.sipCode == 10032 ||
					 this.sipCode == 10031 || this.sipCode == 10033) { 
				// Se il codice SIP è 10030, 10031, 10032 o 10033, notifico un evento di warning
				updateStateWithMessages(DiagnosticState.COMPLETED_WARNING,
					substituteCli(getString(R.string.diags_test_validation_details_warning_regman), this.cli), null);
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
			else if(this.sipCode == 10011) {
				// Se il codice SIP è 10011, notifico un evento di warning
				updateStateWithMessages(DiagnosticState.COMPLETED_WARNING,
					substituteCli(getString(R.string.diags_test_validation_details_warning_registration_ko), this.cli), null);
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
			else if(this.sipCode == 100 && this.sipCodeText != null){
				// Se il SIP code è 100 ma è impostato il messaggio, notifico il fallimento della registrazione
				updateStateWithMessages(DiagnosticState.COMPLETED_ERROR,
					null,
					substituteCli(getString(R.string.diags_test_validation_details_warning_registration_ko) +
					String.format(" (%s)", this.sipPhrase == null ? "null" : this.sipPhrase), this.cli));
				// aggiungo il messaggio di dominio
				markExtra(ErrorCodes.getErrorMessage(10016));
			}
			else if(this.sipCode == 640 || this.sipCode == 680) {
				// Se il SIP code è 640 o 680, mostro la notifica di errore specifica
				updateStateWithMessages(
					DiagnosticState.COMPLETED_ERROR, null,
					substituteCli(getString(R.string.diags_test_validation_details_error_no_association), this.cli));
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
			else if(this.sipCode == 10042) {
				// Se il SIP code è 10042, mostro la notifica di errore specifica
				updateStateWithMessages(
					DiagnosticState.COMPLETED_ERROR, null,
					substituteCli(getString(R.string.diags_test_validation_details_error_association_list_empty), this.cli));
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
			else if(this.sipCode == 10043) {
				// Se il SIP code è 10043, mostro la notifica di errore specifica
				updateStateWithMessages(
					DiagnosticState.COMPLETED_ERROR, null,
					substituteCli(getString(R.string.diags_test_validation_details_error_voip_line_not_associated), this.cli));
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
			else if(this.sipCode == 220 || this.sipCode == 740) {
				// Se il SIP code è 220 o 740, mostro la notifica di errore specifica
				updateStateWithMessages(
					DiagnosticState.COMPLETED_ERROR, null,
					this.getString(R.string.diags_test_validation_details_error_no_voip_line));
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
			else {
				// In tutti gli altri casi notifego lo stato standard di errore
				updateStateWithMessages(
					DiagnosticState.COMPLETED_ERROR, null,
					substituteCli(getString(R.string.diags_test_validation_details_warning_internal), this.cli));
				// Aggiungo il messaggio relativo al codice
				markExtra(ErrorCodes.getErrorMessage(this.sipCode));
			}
		}
		else {
			// Loggo il timeout
			org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Verifica registration/registrazione terminata per timeout");
			// Imposto la notifica di registrazione, mostrando il messaggio di timeout
			updateStateWithMessages(DiagnosticState.COMPLETED_ERROR,
				null, getString(R.string.diags_test_validation_details_error_timeout));
		}
				
		// Ritorno
		return this;
	}
	
	/**
	 * Sostituzione di una stringa che presente la notazione '@@cli@@' con il CLI indicato.
	 * @param input La stringa contenente la notazione '@@cli@@' da sostituire con il numero indicato
	 * @param cli Il CLI utilizzato per la sostituzione.
	 * @return La stringa contenente la sostituzione avvenuta.
	 */
	private String substituteCli(String input, String cli) {
		// Every occurrence is replaced. A null cli becomes empty, so the marker is removed rather
		// than turned into "null". Example: "line @@cli@@" with a null cli gives "line ". input
		// must be non-null.
		return input.replace("@@cli@@", cli == null ? "" : cli);
	}
	
	/**
	 * Metodo per la ricezione di una notifica di cambio dello stato della registrazione
	 * @param intent Intent di notifica ricevuto da {@link ProvisioningReceiver}.
	 */
	void onStatusChange(Intent intent) {
		// Recupero l'oggetto inserito nell'intent
		StatusChangeNotification message = intent.getParcelableExtra("StatusChangeNotificationContent");
		
		// Ottengo la tipologia del messaggio
		MessageType msgType = message.getType();
		
		// Loggo un messaggio informativo
		org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Ricevuta notifica da AccountManager - RequestId="
			+ Integer.toString((int) message.getRequestId())
			+ " RequestName=" + message.getType().name());
		
		// Impostto il SIP code
		this.sipCode = message.getResultCode();
		
		// Se il RequestId della notifica ricevuta è lo stesso della richiesta inviata
		if (message.getRequestId() == this.requestId &&
			msgType == MessageType.activateAssociation) {
			// Verifico che esistano delle informazioni aggiuntive
			if (null != message.extraInfo) {
				// Se il processo di registrazione non è ancora iniziato e il SIP code è diverso da 100
				if (!this.awaitingRegistration.get() && sipCode != 100) {
					// Imposto responseReceived a true
					this.responseReceived = true;
					// Rilascio il semaforo per sbloccare il thread di attesa
					this.resultSignal.release();
				}
				// Altrimenti se il processo di registrazione non è ancora iniziato ed il SIP code è uguale a 100
				else if (!this.awaitingRegistration.get() && sipCode == 100) {
					// imposto il flag relativo all'inizio attesa registrazione
					this.awaitingRegistration.set(true);
				}
			}
		}
		else if(msgType == MessageType.unregistrationCompleted && this.pendingReregistration) {
			// Attivo l'associazione con validazione
			requestId = AccountManager2.getInstance().activateAssociationWithValidation(true);
			// Azzero il flag
			this.pendingReregistration = false;
		}
		else if (null != message.extraInfo) {
			// Se l'attesa della registrazione è confermata e
			// l'intent ricevuto indica che la registrazione è avvenuta
			if (this.awaitingRegistration.get() &&
				msgType == MessageType.registrationSucceeded) {
				// il processo di registrazione è terminato
				this.awaitingRegistration.set(false);
				// Imposto il valore di currentCli
				this.cli = message.extraInfo.get("CurrentCLI");
				// Imposto responseReceived a true
				this.responseReceived = true;
				// Rilascio il semaforo per sbloccare il thread
				this.resultSignal.release();
			}
			// Altrimenti se l'attesa della registrazione è confermata e
			// l'intent ricevuto indica che la registrazione è fallita
			else if (this.awaitingRegistration.get() &&
				msgType == MessageType.registrationFailed) {
				// il processo di registrazione è terminato
				this.awaitingRegistration.set(false);
				// Ricavo l'oggetto di sipCode
				this.sipCodeText = message.extraInfo.get("sipCode");
				// Ricavo l'oggetto di sipPhrase
				this.sipPhrase = message.extraInfo.get("sipPhrase");
				// Imposto responseReceived a true
				this.responseReceived = true;
				// Rilascio il semaforo per sbloccare il thread
				this.resultSignal.release();
			}
		}
	}
	
	/**
	 * Operazioni da intraprendere per l'annullamento del test.
	 * 
	 * Nel caso del {@link ProvisioningTest} tali operazioni consistono nell'imposizione di
	 * {@link ProvisioningTest#cancelled} a true, in modo che ad interrompere il ciclo di
	 * attesa alla successiva esecuzione di {@link ProvisioningWaitTask#run()}.
	 */
	@Override
	protected void cancel() {
		// Imposto cancelled a true
		this.cancelled.compareAndSet(false, true);
		// Termino
		return;
	}
}
