/*
 * Timer task that, on each run, asks the owner to fetch the mailbox status for the current account
 * CLI. It passes a new PinEventListener bound to this task, so the listener can use this task's
 * context.
 */
package it.ixdevex.tiphone.embox;

import android.content.Context;

import it.ixdevex.tiphone.managers.AccountManager2;

import java.util.TimerTask;

class StatusPollTask extends TimerTask {
	
	final EmboxManager owner;
	final Context context;
	
	StatusPollTask(final EmboxManager owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void run() {
		this.owner.fetchStatusWithPin(AccountManager2.getInstance().getCli(),
				new PinEventListener(this));
	}
	
}
