/*
 * Sends the given value as the X-SMSDestNum header in a profile update through the owner's request
 * client.
 */
package it.ixdevex.tiphone.embox;

class SetSmsDestinationCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final String value;
	
	SetSmsDestinationCommand(final EmboxManager owner, final String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void execute() {
		this.owner.request.updateProfile("X-SMSDestNum", this.value);
	}
	
}
