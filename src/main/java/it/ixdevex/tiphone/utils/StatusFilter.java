/*
 * Narrows PhoneNumberFilter, built with the account number, by also requiring q() to equal the
 * given status; a null status applies only the parent's checks. A null input fails super.apply,
 * and the && then skips the q() call.
 */
package it.ixdevex.tiphone.utils;

import org.fenvavia.ngn.b.d_2;

public class StatusFilter extends PhoneNumberFilter {

	private d_2.StatusType status;

	public StatusFilter(d_2.StatusType status) {
		this.status = status;
	}

	@Override
	public boolean apply(d_2 thiz) {
		boolean superRes = super.apply(thiz);
		if(status!=null){
			// this check "status != null" is necessary to return all CALL event type
			return (superRes && (thiz.q() == status ));
		}else
			return superRes;
	}
}
