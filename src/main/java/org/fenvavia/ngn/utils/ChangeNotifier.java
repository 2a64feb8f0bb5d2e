package org.fenvavia.ngn.utils;

import java.util.Observable;

/**
 * The base ChangeNotifier class. Provide by default the ability to notify observers
 *
 */
public abstract class ChangeNotifier extends Observable {
	/**
	 * Notifies that data has been changed.
	 * @param data The changed data(s).
	 */
	protected void notifyChange(Object data) {
		// notifyObservers does nothing unless setChanged was called first, and it clears that
		// flag.
		super.setChanged();
		super.notifyObservers(data);
	}
}
