package it.ixdevex.tiphone.diagnostics;

import android.view.View;

/**
 * Click listener registrato sul tasto di uscita dalla schermata di diagnostica.
 * 
 * Esce dalla schermata anche qualora la sequenza di test non sia stata completata.
 */
class ExitClickListener implements View.OnClickListener {
	/**
	 * Istanza principale di {@link ViewDiagnostics}.
	 */
	final ViewDiagnostics diagnostics;
	
	/**
	 * Costruttore di default.
	 * @param diagnostics Riferimento all'istanza principale di {@link ViewDiagnostics}.
	 */
	ExitClickListener(ViewDiagnostics diagnostics) {
		this.diagnostics = diagnostics;
	}
	
	/**
	 * A running task is cancelled with interruption allowed, and then the Activity always
	 * finishes, so leaving never waits for the sequence to end. With no task, only finish() runs.
	 */
	@Override
	public void onClick(View v) {
		// Loggo
		org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewDiagnostics.logTag, "Richiesta di uscita dalla schermata di diagnostica.");
		// Se la sequenza di test è in esecuzione
		if (null != diagnostics.diagnosticsTask) {
			// la termino
			diagnostics.diagnosticsTask.cancel(true);
		}
		// Esco dalla Activity
		diagnostics.finish();
	}
}
