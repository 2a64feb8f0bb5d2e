/*
 * Sends the held PIN as X-NewPIN through the client given to the constructor, not through the
 * owner's request client.
 */
package it.ixdevex.tiphone.embox;

class UpdateProfileCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final VoiceMailClient client;
	final String pin;
	
	UpdateProfileCommand(final EmboxManager owner, 
			final VoiceMailClient client, final String pin) {
		this.owner = owner;
		this.client = client;
		this.pin = pin;
	}
	
	@Override
	public void execute() {
		this.client.updateProfile("X-NewPIN", this.pin);
	}
	
}
