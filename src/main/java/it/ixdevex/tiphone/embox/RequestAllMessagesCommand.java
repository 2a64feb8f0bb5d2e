/*
 * Asks the owner's client for the details of every message with a get on
 * subscriberId/allMessageDetails.
 */
package it.ixdevex.tiphone.embox;

class RequestAllMessagesCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	RequestAllMessagesCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.requestAllMessageDetails();
	}
	
}
