/*
 * Asks for the mailbox status with X-ENHANCED set to 1, unlike the basic variant, which sends 2.
 */
package it.ixdevex.tiphone.embox;

class RequestMailboxStatusCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	RequestMailboxStatusCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.requestMailboxStatus();
	}
	
}
