package it.ixdevex.tiphone.diagnostics.tests;

import java.util.TimerTask;

/**
 * Task schedulato ad intervalli regolari per controllare se, dopo un certo numero
 * di tentativi, sia stato ricevuto un messaggio di registrazione corretta (oppure
 * una cancellazione della richiesta da parte dell'utente). 
 */
class ProvisioningWaitTask extends TimerTask {
	
	/**
	 * Riferimento all'istanza di {@link ProvisioningTest}.
	 */
	final ProvisioningTest provisioningTest;
	
	/**
	 * Contatore dei clock di attesa scattati.
	 */
	private long ticks = 0;

	/**
	 * Costruttore di default.
	 * @param test Riferimento a {@link ProvisioningTest}.
	 */
	ProvisioningWaitTask(ProvisioningTest test) {
		this.provisioningTest = test;
	}

	/**
	 * This releases on cancel, or once ticks exceeds timeoutSeconds. With 30 seconds and a 1000 ms
	 * period, that is the 32nd run, about 32 s after scheduling. compareAndSet(true, true) only
	 * reads the flag and never changes it.
	 */
	@Override
	public void run() {
		// Se il test è stato cancellato
		if (provisioningTest.cancelled.compareAndSet(true, true) ||
			// oppure se è stato atteso troppo tempo
			ticks > this.provisioningTest.timeoutSeconds) {
			// sblocco il semaforo
			this.provisioningTest.resultSignal.release();
		}
		else {
			// incremento il contatore di ticks
			ticks++;
		}
	}

}
