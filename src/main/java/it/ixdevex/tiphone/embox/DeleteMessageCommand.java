/*
 * Command that asks the owner's client to send a delete request on subscriberId/value/message for
 * one message id.
 */
package it.ixdevex.tiphone.embox;

class DeleteMessageCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final String value;
	
	DeleteMessageCommand(final EmboxManager owner, final String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void execute() {
		this.owner.request.deleteMessage(this.value);
	}
	
}
