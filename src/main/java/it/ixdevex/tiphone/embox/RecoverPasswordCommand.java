/*
 * Triggers the client's password reset, which drops the PIN and password headers and calls getPWD.
 */
package it.ixdevex.tiphone.embox;

class RecoverPasswordCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	RecoverPasswordCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.resetPassword();
	}
	
}
