package org.fenvavia.ngn.utils;

import android.os.SystemClock;

import java.math.BigInteger;

import org.fenvavia.tinyWRAP.TimeElapsed;
import org.fenvavia.tinyWRAP.TimeElapsedCallback;

/**
 * Implementazione singleton dell'elapsed timer
 */
public class ElapsedTimer {

	private static final String					TAG						= ElapsedTimer.class.getCanonicalName();

	private static ElapsedTimer					instance				= null;

	private MyTimeElapsedCallback				callback;

	private TimeElapsed							timeElapsed;

	/**
	 * Costruttore
	 */
	private ElapsedTimer() {

	}

	/**
	 * Permette di ottenere l'istance di ElapsedTimer (singleton)
	 */
	public static ElapsedTimer getInstance() {
		if (instance == null) {
			instance = new ElapsedTimer();
		}

		return instance;
	}

	/**
	 * Avvia il timer elapsed 'MyTimeElapsedCallback' ed il timer 'TimeElapsed'
	 */
	public void start() {

		// Istanza del timer MyTimeElapsedCallback
		callback = new MyTimeElapsedCallback();

		// A new callback is made on every start(), but it is registered only when timeElapsed is
		// null. A second start() without stop() keeps the new callback here while TimeElapsed
		// keeps the old one.
		NgnLogger.logInfo(TAG, "JAVA ----- TimeElapsedCallback creata...");

		// Se il timer dei timeElapsed non esiste, lo inizializzo e gli aggiungo
		// la callback
		if (timeElapsed == null) {

			// Istanza del timer TimeElapsed
			timeElapsed = TimeElapsed.getInstance();

			timeElapsed.setCallback(callback);

			NgnLogger.logInfo(TAG, "JAVA ----- TimeElapsed creata...");
		}
	}

	/**
	 * Stop al timer TimeElapsed
	 */
	public void stop() {

		// Se timer viene stoppato, resetto i value del timer e la callback
		if (timeElapsed != null) {
			// Clearing both fields below makes the next start() fetch the instance again and
			// register a fresh callback.
			timeElapsed.reset();
			NgnLogger.logInfo(TAG, "JAVA ----- Callback e threshold settate a null.");
		}

		callback = null;
		timeElapsed = null;

	}

	class MyTimeElapsedCallback extends TimeElapsedCallback {

		/**
		 * Funzione che interroga l'android time
		 */
		@Override
		public BigInteger getElapsedTime() {

			// elapsedRealtime is milliseconds since boot, including deep sleep, so wall-clock
			// changes do not affect it.
			return BigInteger.valueOf(SystemClock.elapsedRealtime());

		}

		private MyTimeElapsedCallback() {}
	}

}
