/*
 * Sends the MessageType's value as X-EnableECC in a profile update, so the chosen setting decides
 * the header instead of the fixed true that EnableEccCommand sends.
 */
package it.ixdevex.tiphone.embox;

import it.ixdevex.tiphone.model.MessageType;

class SetEccEnabledCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final MessageType setting;
	
	SetEccEnabledCommand(final EmboxManager owner, final MessageType setting) {
		this.owner = owner;
		this.setting = setting;
	}
	
	@Override
	public void execute() {
		this.owner.request.updateProfile("X-EnableECC", this.setting.getValue());
	}
	
}
