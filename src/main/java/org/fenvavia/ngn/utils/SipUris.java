package org.fenvavia.ngn.utils;

import org.fenvavia.ngn.b_2;
import org.fenvavia.ngn.model.Contact;

/**
 * SIP URI helpers.
 */
public class SipUris {

    /**
     * A valid URI to call: a sip:, sips: or tel: URI is returned as it is, an address with '@'
     * gets "sip:", and a phone number becomes "sip:number@realm" (the configured
     * NETWORK_REALM), or "tel:number" when no realm is configured. '#' in a number is sent as
     * "%23". Returns null for an empty value or one that is neither.
     */
    public static String validUri(String uri) {
        if (StringUtils.isEmpty(uri)) {
            return null;
        }
        String value = uri.trim();
        if (value.startsWith("sip:") || value.startsWith("sips:") || value.startsWith("tel:")) {
            return value;
        }
        if (value.contains("@")) {
            return "sip:" + value;
        }
        String number = value.replaceAll("[\\s\\-()./]", "");
        // A service code may hold a number in international form: "*21*+393331234567#".
        if (!number.matches("[+]?[0-9#*]+([+][0-9#*]+)*")) {
            return null;
        }
        number = number.replace("#", "%23");
        String realm = b_2.e().b().getString(NgnConfigurationEntry.NETWORK_REALM, "");
        if (realm.startsWith("sip:")) {
            realm = realm.substring(4);
        }
        if (StringUtils.isEmpty(realm)) {
            return "tel:" + number;
        }
        return "sip:" + number + "@" + realm;
    }

    /**
     * The user part of a URI, e.g. "0612345" for "sip:0612345@realm" or "tel:0612345": the
     * scheme, the host and any parameters are dropped. A value without a scheme is returned
     * without its host and parameters. Returns null for null.
     */
    public static String userPart(String uri) {
        if (uri == null) {
            return null;
        }
        String value = uri.trim();
        int lt = value.indexOf('<');
        if (lt >= 0) {
            int gt = value.indexOf('>', lt);
            value = gt > lt ? value.substring(lt + 1, gt) : value.substring(lt + 1);
        }
        if (value.startsWith("sip:")) {
            value = value.substring(4);
        } else if (value.startsWith("sips:")) {
            value = value.substring(5);
        } else if (value.startsWith("tel:")) {
            value = value.substring(4);
        }
        int end = value.length();
        int at = value.indexOf('@');
        if (at >= 0) {
            end = at;
        }
        int semicolon = value.indexOf(';');
        if (semicolon >= 0 && semicolon < end) {
            end = semicolon;
        }
        return value.substring(0, end);
    }

    /**
     * The name to show for a URI: the name of the contact that has its number, otherwise the
     * quoted display name of '"Name" <sip:...>', otherwise the user part ({@link #userPart(String)}).
     */
    public static String displayName(String uri) {
        if (uri == null) {
            return null;
        }
        Contact contact = b_2.e().getContactService().findByUri(uri);
        if (contact != null) {
            return contact.a();
        }
        String value = uri.trim();
        if (value.startsWith("\"")) {
            int close = value.indexOf('"', 1);
            if (close > 1) {
                return value.substring(1, close);
            }
        }
        return userPart(value);
    }
}
