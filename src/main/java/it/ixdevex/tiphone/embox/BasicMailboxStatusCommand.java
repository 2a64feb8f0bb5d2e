/*
 * Command that asks the owner's voicemail client for the mailbox status with X-ENHANCED set to 2.
 */
package it.ixdevex.tiphone.embox;

class BasicMailboxStatusCommand implements VoiceMailCommand  {
	
	final EmboxManager owner;
	
	BasicMailboxStatusCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.requestBasicMailboxStatus();
	}
	
}
