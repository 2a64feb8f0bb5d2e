package org.fenvavia.ngn.services;

import org.fenvavia.ngn.model.Contact;

/**
 * The engine's contact service.
 */
public interface ContactProvider extends ManagedService {

    /** The first contact with a phone number matching this one, or null. */
    Contact findByPhoneNumber(String number);

    /** The contact whose phone number is the user part of this SIP URI, or null. */
    Contact findByUri(String uri);

    /** Reloads the contacts in the background. */
    boolean reloadAsync();
}
