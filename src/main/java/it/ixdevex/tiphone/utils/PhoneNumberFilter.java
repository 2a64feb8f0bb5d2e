/*
 * A predicate over d_2 values that accepts one only when f() is b_2.Audio or b_2.AudioVideo and
 * e(), passed through PhoneNumbers.stripSipUri, matches the stored number.
 * PhoneNumberUtils.compare does the matching, so formatting differences in the number are
 * tolerated. A null input is rejected.
 */
package it.ixdevex.tiphone.utils;

import android.telephony.PhoneNumberUtils;

import it.ixdevex.tiphone.managers.AccountManager2;

import org.fenvavia.ngn.a.b_2;
import org.fenvavia.ngn.b.d_2;
import org.fenvavia.ngn.utils.Predicate;

public class PhoneNumberFilter implements Predicate<d_2> {
	private static final String LOG_TAG = PhoneNumberFilter.class.getCanonicalName();

	private final String phoneNumber;

	public PhoneNumberFilter(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public PhoneNumberFilter() {
		// Reads the account's getCli once, when the filter is built; later changes are not seen.
		this(AccountManager2.getInstance().getCli());
	}

	@Override
	public boolean apply(d_2 thiz) {
		if(thiz != null){
			return ((thiz.f() == b_2.Audio ||
					thiz.f() == b_2.AudioVideo)
					&& PhoneNumberUtils.compare(PhoneNumbers.stripSipUri(thiz.e()), this.phoneNumber));
		}
		return false;
	}
}
