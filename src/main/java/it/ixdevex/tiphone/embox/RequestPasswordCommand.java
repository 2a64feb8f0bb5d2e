/*
 * Asks the client for the password through getPWD, keeping the PIN and password headers that
 * resetPassword removes.
 */
package it.ixdevex.tiphone.embox;

class RequestPasswordCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	RequestPasswordCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.requestPassword();
	}
	
}
