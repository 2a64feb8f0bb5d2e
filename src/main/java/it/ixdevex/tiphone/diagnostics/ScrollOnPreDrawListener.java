package it.ixdevex.tiphone.diagnostics;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener che si assicura che il ScrollView sia posizionato in basso.
 */
class ScrollOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	/**
	 * Riferimento a {@link ViewDiagnostics}.
	 */
	final ViewDiagnostics diagnostics;
	
	/**
	 * Costruttore di default.
	 * @param diagnostics Riferimento all'istanza di {@link ViewDiagnostics}.
	 */
	ScrollOnPreDrawListener(ViewDiagnostics diagnostics){
		this.diagnostics = diagnostics;
	}

	@Override
	public boolean onPreDraw() {
		// testsStarted works as a one-shot request: it is cleared before scrolling, so only the
		// first draw after it is set jumps to the bottom.
		if (diagnostics.testsStarted) {
			diagnostics.testsStarted = false;
			diagnostics.scrollView.fullScroll(View.FOCUS_DOWN);
		}
		// Returning true lets every draw go ahead; this listener never cancels a frame.
		return true;
	}
}
