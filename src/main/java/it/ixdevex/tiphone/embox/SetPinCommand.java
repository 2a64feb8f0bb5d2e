/*
 * Sends the given value as X-NewPIN in a profile update through the owner's request client.
 */
package it.ixdevex.tiphone.embox;

class SetPinCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final String value;
	
	SetPinCommand(final EmboxManager owner, final String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void execute() {
		this.owner.request.updateProfile("X-NewPIN", this.value);
	}
	
}
