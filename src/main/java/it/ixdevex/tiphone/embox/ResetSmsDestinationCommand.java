/*
 * Sends the given value as the X-SMSDestNum profile header, with the same effect as
 * SetSmsDestinationCommand.
 */
package it.ixdevex.tiphone.embox;

class ResetSmsDestinationCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final String value;
	
	ResetSmsDestinationCommand(final EmboxManager owner, final String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void execute() {
		this.owner.request.updateProfile("X-SMSDestNum", this.value);
	}
	
}
