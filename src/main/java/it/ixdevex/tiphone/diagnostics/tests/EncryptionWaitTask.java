package it.ixdevex.tiphone.diagnostics.tests;

import java.util.TimerTask;

/**
 * Task di attesa che sblocca il semaforo in caso di cancellazione o di timeout.
 */
class EncryptionWaitTask extends TimerTask {
	
	/**
	 * Riferimento all'istanza padre di {@link EncryptionTest}.
	 */
	final EncryptionTest test;
	
	/**
	 * Contatore di ticks.
	 */
	private long ticks = 0;

	/**
	 * Costruttore di default.
	 * @param test Riferimento all'istanza di {@link EncryptionTest}.
	 */
	EncryptionWaitTask(EncryptionTest test) {
		this.test = test;
	}

	/**
	 * This releases on cancel, or once ticks exceeds timeoutSeconds; with 5 seconds that is the
	 * 7th run. compareAndSet(true, true) only reads the flag and never changes it.
	 */
	@Override
	public void run() {
		// Controllo se l'utente ha cancellato la richiesta
		if (this.test.cancelled.compareAndSet(true, true) ||
			// oppure se è stato tenuto in attesa per un tempo superiore alla soglia
			this.ticks > this.test.timeoutSeconds) {
			// sblocco il semaforo di attesa
			this.test.resultSignal.release();
		}
		else {
			// Incremento il contatore di ticks
			this.ticks++;
		}
		
		// Termino
		return;
	}
}
