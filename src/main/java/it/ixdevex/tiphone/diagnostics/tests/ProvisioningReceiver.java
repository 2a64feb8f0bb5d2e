package it.ixdevex.tiphone.diagnostics.tests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver per la notifica di eventi relativi alla ricezione di
 * StatusChangeNotification da parte dell'AccountManager.
 */
class ProvisioningReceiver extends BroadcastReceiver {
	
	/**
	 * Riferimento a {@link ProvisioningTest}.
	 */
	final ProvisioningTest provisioningTest;
	
	/**
	 * Costruttore di default.
	 * @param test Riferimento a {@link ProvisioningTest}.
	 */
	ProvisioningReceiver(ProvisioningTest test) {
		this.provisioningTest = test;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast that matches the filter is forwarded as is. Matching on request id and
		// message type is left entirely to onStatusChange.
		this.provisioningTest.onStatusChange(intent);
	}

}
