/*
 * Command that sends a profile update setting the X-FirstAcc header to the string 01.
 */
package it.ixdevex.tiphone.embox;

class FirstAccessCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	FirstAccessCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.updateProfile("X-FirstAcc", "01");
	}
	
}
