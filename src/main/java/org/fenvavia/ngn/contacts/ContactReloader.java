package org.fenvavia.ngn.contacts;

/**
 * What the reload tasks run: a reload of the contacts.
 */
interface ContactReloader {

    void reload();
}
