/*
 * Static helpers that classify and rewrite phone numbers and SIP URIs under Italian numbering
 * (+39, 0039). Most checks first reduce a URI to its user part with stripSipUri or decode '%23' to
 * '#', then test prefixes or patterns. Service codes are judged by ServiceCodes, and the own line
 * comes from AccountManager2. describeNumberType chains these tests into a display label, and
 * normalizeNumber yields the '+39' form that isNumberInList compares.
 */
package it.ixdevex.tiphone.utils;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import org.fenvavia.ngn.a_2;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;

public class PhoneNumbers {
    private static final String TAG = PhoneNumbers.class.getCanonicalName();


    public static String ANONYMOUS_NAME = "anonymous";
    public static String ANONYMOUS_SIP_URI = "sip:" + ANONYMOUS_NAME + "@" + ANONYMOUS_NAME + ".invalid";
    public static String UNSUBSCRIBED_URI = "sip:unsubscribed@unsubscribed.invalid";
    public static String NULL_SIP_URI = "sip:null@null.invalid";

    /**
     * Whole-string pattern: an optional '+' or '00', then 1 to 15 digits, then a required trailing
     * '*'. So '+391234*' matches and '+391234' does not.
     */
    private static String GLOBAL_NUMBER_PATTERN = "(\\+|00)?[0-9]{1,15}\\*";

    /**
     * After '00' becomes '+', adds '+39' unless it is already there: '3331234567' gives
     * '+393331234567' and '0039333' gives '+39333'. Null or empty input gives an empty string.
     */
    public static String withItalianPrefix(String numero){
        if(!TextUtils.isEmpty(numero)) {
            String num = PhoneNumbers.convertZeroPrefix(numero);
            if(!num.startsWith("+39"))
                return "+39"+numero;
            return num;
        } else return "";
    }

    /**
     * Shows a service description in place of a SIP user: 'sip:*70%23@host' gives the user '*70#',
     * which ServiceCodes.lookupText maps to the DND activation text.
     */
    public static String resolveSipUser(String str) {
        String unsubscribed_text = null;

        String sip_user = str;

        if (str.startsWith("sip:")) {

            sip_user = str.replace("sip:", "");
        }

        if (sip_user.contains("@")) {

            unsubscribed_text = sip_user.substring(0, sip_user.indexOf("@"));
        } else {

            unsubscribed_text = sip_user;
        }

        sip_user = unsubscribed_text.replace("%23", "#");

        unsubscribed_text = ServiceCodes.lookupText(sip_user);

        // Without a known service description the original uri is returned
        return !TextUtils.isEmpty(unsubscribed_text) ? unsubscribed_text : str;
    }

    /**
     * '%23' is decoded first so that '#' can fall in the character class. 'sip:+39061234@host'
     * gives '+39061234', while a user part with letters keeps its 'sip:' form.
     */
    public static String stripSipUri(String sip_url) {

        String cleaned = sip_url.replace("%23", "#");

        cleaned = cleaned.replaceAll("sip:([#\\*+%0-9]+)@(\\S+)", "$1");

        return cleaned;
    }

    /**
     * Null or empty input gives an empty string, and input not accepted as a number is returned
     * unchanged, separators included.
     */
    public static String normalizeNumber(String number) {

        String normalize_number = "";

        if(!TextUtils.isEmpty(number)) {

            normalize_number = number;

            String stripped_number = PhoneNumberUtils.stripSeparators(number);

            // Accepted numbers lose their separators, '00' becomes '+', and '+39' is added when no
            // '+' remains, so '0039 06 1234' and '061234' both give '+39061234'.
            if (PhoneNumberUtils.isGlobalPhoneNumber(stripped_number) || matchesGlobalPattern(stripped_number)) {

                normalize_number = PhoneNumbers.convertZeroPrefix(stripped_number);

                if(!normalize_number.startsWith("+")){
                    normalize_number = "+39"+normalize_number;
                }
            }
        }

        return normalize_number;
    }

    /**
     * The first hit wins, in this order: sentinel and anonymous URIs, the own line, service codes,
     * then number shape. Fixed line is tested before mobile, so otherwise '0612345678' is 'Fisso'
     * and '3331234567' is 'Mobile'.
     */
    public static String describeNumberType(String dn) {

        if (dn.equals(ANONYMOUS_SIP_URI)) {
            return "Numero Privato";
        } else if (isUnsubscribed(dn)) {
            return "Chi e' non sottoscritto";
        } else if (dn.contains(a_2.d().getString(R.string.string_call_incoming_anonymous))) {
            return "Numero Privato";
        } else if (isInternal(dn)) {
            return "Interno";
        } else {
            switch (ServiceCodes.determineServiceType(dn)) {
                case STC:
                    return "STC";
                case STS:
                    return "STS";
                case NONE:
                default:
                    if (isFixedLine(dn)) {
                        return "Fisso";
                    } else if (isMobile(dn)) {
                        return "Mobile";
                    } else {
                        return "Altre Numerazioni";
                    }
            }
        }
    }

    public static boolean isAnonymous(String query) {
        return ANONYMOUS_NAME.equals(query);
    }

    /**
     * True when the '%23'-decoded URI contains the caller-hidden code anywhere, e.g.
     * 'sip:*67%23061234@host'.
     */
    public static boolean isHiddenCall(String test_sip_uri) {
        try {
            String clean_sip_uri = test_sip_uri.replace("%23", "#");
            if (!clean_sip_uri.contains(ServiceCodes.getCallerHiddenCommand().getCode())) {
                return false;
            }
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logError(TAG, "Errore nel metodo isHiddenCall()");
        }
        return true;
    }

    /**
     * After removing spaces, brackets and dashes, accepts '+390…', '00390…', or a national '0'
     * followed by a non-zero digit. '06 123' is fixed, '0044…' and '+393…' are not, and empty
     * input gives false.
     */
    public static boolean isFixedLine(String phoneNumber) {
        if (phoneNumber.length() > 0) {
            try {
                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("(", "");
                phoneNumber = phoneNumber.replace(")", "");
                phoneNumber = phoneNumber.replace("-", "");
            } catch (Exception e) {
                org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
            }
        }

        if (phoneNumber.length() > 0) {
            switch (phoneNumber.charAt(0)) {
                case '0':
                    if (phoneNumber.startsWith("00390")) {
                        return true;
                    } else if (phoneNumber.length() > 1 && phoneNumber.charAt(1) != '0') {
                        return true;
                    }
                    break;
                case '+':

                    if (phoneNumber.startsWith("+390")) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Compares the URI's user part with the CLI from AccountManager2, and null gives false.
     */
    public static boolean isInternal(String sip_uri) {

        return sip_uri != null && PhoneNumbers.stripSipUri(sip_uri).equals(AccountManager2.getInstance().getCli());
    }

    /**
     * Uses the same separator removal as isFixedLine, then accepts '+393…', '00393…', or a
     * national number that starts with '3' and is longer than three characters.
     */
    public static boolean isMobile(String phoneNumber) {
        int lengthNumber = phoneNumber.length();
        if (lengthNumber > 0) {
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            phoneNumber = phoneNumber.replace("-", "");
            char c = phoneNumber.charAt(0);
            switch (c) {
                case '+':
                    if (phoneNumber.startsWith("+393")) {
                        return true;
                    } else {
                        return false;
                    }

                case '0':
                    if (phoneNumber.startsWith("00393")) {
                        return true;
                    } else {
                        return false;
                    }
                case '3':
                    if (phoneNumber.length() > 3) {
                        return true;
                    } else {
                        return false;
                    }
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public static boolean matchesGlobalPattern(String number) {

        return number.matches(GLOBAL_NUMBER_PATTERN);
    }

    public static boolean isUnsubscribed(String dn) {

        return dn.equalsIgnoreCase(UNSUBSCRIBED_URI) || dn.equalsIgnoreCase(NULL_SIP_URI);
    }

    /**
     * Special numbers are the unsubscribed/null sentinel URIs and the service codes (STC, STS),
     * which are not callers that can be announced. An anonymous caller is not special.
     */
    public static boolean isSpecialNumber(String dn) {

        return isUnsubscribed(dn) || ServiceCodes.determineServiceType(dn) != ServiceCodes.ServiceType.NONE;
    }

    /**
     * Emergency numbers, as the platform knows them, are never subject to call blocking.
     */
    public static boolean isEmergencyNumber(String dn) {

        // 'sip:112@host' is checked as '112'.
        return PhoneNumberUtils.isEmergencyNumber(stripSipUri(dn));
    }

    public static boolean isPhoneNumber(String number) {

        if (!TextUtils.isEmpty(number)) {

            number = PhoneNumberUtils.stripSeparators(number);

            if (matchesGlobalPattern(number) || PhoneNumberUtils.isGlobalPhoneNumber(number)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Only 12-character inputs qualify. Leading zeros become '+390' before the platform check, so
     * '061234567890' is tested as '+39061234567890', and '(?!$)' stops the run of zeros from
     * reaching the end of the string.
     */
    public static boolean isFullInternational(String number) {

        boolean result = false;

        if (number.length() == 12) {

            String prefix = "+390";

            String completeNumber = number.replaceFirst("^0+(?!$)", prefix);

            result = PhoneNumberUtils.isGlobalPhoneNumber(completeNumber);
        }

        return result;
    }

    /**
     * '0039061234' gives '+39061234', and any other, null or empty input is returned as is.
     */
    public static String convertZeroPrefix(String original_number) {

        String new_number = original_number;

        if(!TextUtils.isEmpty(original_number)) {

            if(original_number.startsWith("00")) {

                new_number = "+" + original_number.substring(2);
            }
        }

        return new_number;
    }

    /**
     * Removes every caller-hidden code after decoding '%23', so '*67%23061234' gives '061234'.
     * Null or empty input is returned unchanged.
     */
    public static String stripHiddenCallCode(String phone) {

        String normalize_number = phone;

        if(!TextUtils.isEmpty(normalize_number)){

            normalize_number = phone.replace("%23", "#");

            normalize_number = normalize_number.replace(ServiceCodes.getCallerHiddenCommand().getCode(), "");
        }

        return normalize_number;
    }

    /**
     * Drops '+39' after '00' becomes '+', so '0039333123' and '+39333123' both give '333123'.
     * Otherwise the input is returned as typed, and null or empty input gives an empty string.
     */
    public static String stripItalianPrefix(String numero) {
        if(!TextUtils.isEmpty(numero)) {
            String num = PhoneNumbers.convertZeroPrefix(numero);
            if(num.startsWith("+39"))
                return num.substring(3);
            return numero;
        } else return "";
    }

    /**
     * Both sides go through normalizeNumber before a case-insensitive comparison, so '0039061234'
     * matches '+39061234' when both are accepted as numbers. An empty list gives false.
     */
    public static boolean isNumberInList(String blockPhoneNumber, String[] interi) {
        String blockPN = normalizeNumber(blockPhoneNumber);
        for (String inter : interi) {
            String interN = normalizeNumber(inter);
            if(interN.compareToIgnoreCase(blockPN) == 0){
                return true;
            }
        }

        return false;
    }
}
