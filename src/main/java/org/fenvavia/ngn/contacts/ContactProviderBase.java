/*
 * Base type for contact providers that implements ContactProvider and adds no members.
 */
package org.fenvavia.ngn.contacts;

import org.fenvavia.ngn.services.ContactProvider;

public abstract class ContactProviderBase implements ContactProvider {
}
