package it.ixdevex.tiphone.managers;

/**
 * Runnable that lets the AccountManagerService process its next queued message.
 */
class AccountManagerTask implements Runnable {

	/**
	 * Set once at construction; every run of this task acts on the same service.
	 */
	final AccountManagerService service;

	AccountManagerTask(AccountManagerService service2) {
		this.service = service2;
	}

	@Override
	public void run() {
		this.service.processNextMessage();
	}
}
