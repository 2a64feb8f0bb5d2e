/*
 * Issues the same request as BasicMailboxStatusCommand: mailbox status with X-ENHANCED set to 2.
 */
package it.ixdevex.tiphone.embox;

class MailboxStatusCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	MailboxStatusCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.requestBasicMailboxStatus();
	}
	
}
