/*
 * Sends a profile update that writes the FetchMode's value into X-FixNotType; execute matches
 * SetFixNotTypeCommand's exactly.
 */
package it.ixdevex.tiphone.embox;

import it.ixdevex.tiphone.model.FetchMode;

class ResetFixNotTypeCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	final FetchMode type;
	
	ResetFixNotTypeCommand(final EmboxManager owner, final FetchMode type) {
		this.owner = owner;
		this.type = type;
	}
	
	@Override
	public void execute() {
		// A null type throws NullPointerException here, before any request is built.
		this.owner.request.updateProfile("X-FixNotType", this.type.getValue());
	}
	
}
