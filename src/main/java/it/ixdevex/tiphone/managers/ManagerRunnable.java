package it.ixdevex.tiphone.managers;

/**
 * Runnable that hands a single message step to an AccountAdminManager.
 */
class ManagerRunnable implements Runnable {
	final AccountAdminManager manager;
	ManagerRunnable(AccountAdminManager am) {
		manager = am;
	}
	@Override
	public void run() {
		// Each run handles one call to processNextMessage.
		manager.processNextMessage();
	}
}
