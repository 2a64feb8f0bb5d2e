/*
 * Asks the client for the promo time slot, a request sent without the PIN and password headers.
 */
package it.ixdevex.tiphone.embox;

class PromoTimeSlotCommand implements VoiceMailCommand {
	
	final EmboxManager owner;
	
	PromoTimeSlotCommand(final EmboxManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		this.owner.request.requestPromoTimeSlot();
	}
	
}
