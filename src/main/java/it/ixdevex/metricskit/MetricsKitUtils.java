package it.ixdevex.metricskit;

import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;

public class MetricsKitUtils {

	/**
	 * Fixed-line and mobile numbers in the Italian plan (PhoneNumbers rules); anything else,
	 * service codes and SIP URIs included, is OTHER.
	 */
	public static StartCallTrap.StartCallNumberType getPhoneNumberType(String phoneNumber) {
		if (PhoneNumbers.isFixedLine(phoneNumber)) {
			return StartCallTrap.StartCallNumberType.FIXED;
		} else if (PhoneNumbers.isMobile(phoneNumber)) {
			return StartCallTrap.StartCallNumberType.MOBILE;
		}
		return StartCallTrap.StartCallNumberType.OTHER;
	}

	/**
	 * The call timer text "hh:mm:ss" as seconds, e.g. "00:01:05" gives "65" ("-1" if malformed).
	 */
	public static String convertTime(String duration) {
		return String.valueOf(AppUtils.parseTimeToSeconds(duration));
	}
}
