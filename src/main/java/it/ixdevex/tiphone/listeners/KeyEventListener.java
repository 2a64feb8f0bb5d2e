package it.ixdevex.tiphone.listeners;

import android.view.KeyEvent;

/**
 * Receives a key code with its KeyEvent and returns a boolean result.
 */
public interface KeyEventListener {
	boolean onKey(int keyCode, KeyEvent event);
	
}
