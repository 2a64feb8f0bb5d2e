/*
 * Records the id in the owner's messageId field before asking the client for that message, so the
 * field already holds it when the request goes out.
 */
package it.ixdevex.tiphone.embox;

class RequestMessageCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final String value;
	
	RequestMessageCommand(final EmboxManager owner, final String id) {
		this.owner = owner;
		this.value = id;
	}
	
	@Override
	public void execute() {
		this.owner.messageId = value;
		this.owner.request.requestMessage(this.value);
	}
	
}
