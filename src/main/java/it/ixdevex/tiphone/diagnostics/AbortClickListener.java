package it.ixdevex.tiphone.diagnostics;

import android.view.View;

/**
 * Click listener registrato sul tasto ABORT: gestisce l'interruzione manuale
 * dell'intera sequenza di test.
 */
class AbortClickListener implements View.OnClickListener {
	/**
	 * Istanza principale di {@link ViewDiagnostics}.
	 */
	final ViewDiagnostics diagnostics;
	
	/**
	 * Costruttore di default.
	 * @param diagnostics Riferimento all'istanza principale di {@link ViewDiagnostics}.
	 */
	AbortClickListener(ViewDiagnostics diagnostics) {
		this.diagnostics = diagnostics;
	}

	/**
	 * The user-stop flag is set even when no task is running. The stop button is hidden only after
	 * an abort has actually been sent to a task.
	 */
	@Override
	public void onClick(View v) {
		// Loggo
		org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewDiagnostics.logTag, "Richiesta interruzione diagnostica.");
		// Imposto il flag che traccia l'interruzione per richiesta utente
		this.diagnostics.stoppedByUser = true;
		// Se esiste un task di diagnostica in corso
		if (null != this.diagnostics.diagnosticsTask) {
			// invio comando di interruzione
			this.diagnostics.diagnosticsTask.cancel();
			// Nascondo il bottone di interruzione
			this.diagnostics.stopButton.setVisibility(View.GONE);
		}
	}
}
