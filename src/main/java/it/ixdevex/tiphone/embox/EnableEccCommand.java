/*
 * Command that sends a profile update setting the X-EnableECC header to the string true.
 */
package it.ixdevex.tiphone.embox;

class EnableEccCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	EnableEccCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.updateProfile("X-EnableECC", "true");
	}
	
}
