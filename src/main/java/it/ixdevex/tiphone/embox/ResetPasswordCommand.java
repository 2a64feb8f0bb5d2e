/*
 * Same as RecoverPasswordCommand: calls the client's resetPassword, which sends getPWD without the
 * PIN or password headers.
 */
package it.ixdevex.tiphone.embox;

class ResetPasswordCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	ResetPasswordCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.resetPassword();
	}
	
}
