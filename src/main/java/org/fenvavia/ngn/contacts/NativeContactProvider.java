/*
 * Keeps an in-memory list of contacts read from the Android contacts provider and answers lookups
 * by phone number or SIP URI. start creates the shared list and starts an ObserverLooperTask
 * thread, which registers an AddressBookObserver on phone data. Each change that observer reports
 * calls reloadAsync, which runs loadContacts on a new LoadTask thread. loadContacts builds a fresh
 * list and replaces the shared list's contents while holding its lock. stop unregisters the
 * observer and quits the looper thread.
 */
package org.fenvavia.ngn.contacts;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.model.Contact;
import org.fenvavia.ngn.model.PhoneType;
import org.fenvavia.ngn.services.ContactProvider;
import org.fenvavia.ngn.utils.ArgsCallback;
import org.fenvavia.ngn.utils.CollectionUtils;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.ObservableList;
import org.fenvavia.ngn.utils.StringUtils;
import org.fenvavia.tinyWRAP.SipUri;

public class NativeContactProvider extends ContactProviderBase implements ContactProvider {
    /**
     * Log tag also used by LoadTask, AddressBookObserver and ObserverLooperTask.
     */
    static final String TAG = "Acme." + NativeContactProvider.class.getCanonicalName();
    /**
     * Set on the looper thread by ObserverRegistrar and cleared by stop; start spawns a looper
     * thread only while both this and looper are null.
     */
    protected ContentObserver contentObserver;
    protected ObservableList<Contact> contacts;
    /**
     * loading is set while loadContacts runs; loaded becomes true after a successful query and
     * false after an exception.
     */
    protected boolean loaded;
    protected boolean loading;
    /**
     * Assigned by ObserverLooperTask.run after Looper.prepare; stop quits it so that thread leaves
     * its loop.
     */
    protected Looper looper;
    protected boolean started = false;
    /**
     * Optional callbacks: the start and end listeners receive this provider around each load, and
     * phoneListener receives each phone number string read.
     */
    private ArgsCallback<Object> loadEndListener;
    private ArgsCallback<Object> loadStartListener;
    private ArgsCallback<String> phoneListener;

    @Override
    public Contact findByPhoneNumber(String number) {
        // Returns null when the list is absent or empty; otherwise whatever CollectionUtils.find
        // picks with a filter matching number against any of a contact's phone numbers.
        if (!(this.contacts == null || this.contacts.getItems().isEmpty())) {
            return CollectionUtils.find(this.contacts.getItems(),
                    new Contact.ContactFilterByAnyPhoneNumber(number));
        }
        return null;
    }

    @Override
    public Contact findByUri(String uri) {
        Contact contact = null;
        SipUri sipUri = new SipUri(uri);
        // Only the user part of a valid SIP URI is matched as a phone number; an invalid URI
        // yields null.
        if (sipUri.isValid()) {
            contact = findByPhoneNumber(sipUri.getUserName());
        }
        // Runs on both paths, after the lookup has finished with sipUri.
        sipUri.delete();
        return contact;
    }

    @Override
    public boolean reloadAsync() {
        // Each call starts a new thread, so loading happens off the caller's thread; the result is
        // true even if the load later fails.
        new Thread(new LoadTask(this)).start();
        return true;
    }

    @Override
    public boolean start() {
        // Repeated calls while started do nothing and return true. start does not load contacts
        // itself; loads come through reloadAsync.
        if (!this.started) {
            NgnLogger.logInfo(TAG, "starting...");

            if (this.contacts == null) {
                this.contacts = getContacts();
            }
            // Both fields are filled in later on the new thread, not before this method returns.
            if (this.contentObserver == null && this.looper == null) {
                new Thread(new ObserverLooperTask(this)).start();
            }

            this.started = true;
        }
        return this.started;
    }

    @Override
    public boolean stop() {
        NgnLogger.logInfo(TAG, "stopping...");
        try {
            // The observer is unregistered before the looper quits; any exception is only logged
            // and the method still returns true.
            if (this.contentObserver != null) {
                a_2.d().getContentResolver().unregisterContentObserver(this.contentObserver);
                this.contentObserver = null;
            }
            if (this.looper != null) {
                this.looper.quit();
                this.looper = null;
            }
            // Reached only if the steps above did not throw; otherwise started stays true.
            this.started = false;
        } catch (Exception e) {
            NgnLogger.logDebug(TAG, e.toString());
        }
        return true;
    }

    /**
     * Lazily creates the shared list; the same instance is kept across loads, which only replace
     * its contents.
     */
    public ObservableList<Contact> getContacts() {
        if (this.contacts == null) {
            this.contacts = new ObservableList<>(true);
        }
        return this.contacts;
    }

    public boolean loadContacts() {
        boolean success;
        // Contacts are gathered in a local list and copied into the shared list only after a
        // successful query, so a failed load keeps the previous contents.
        this.loading = true;
        ArrayList<Contact> contacts = new ArrayList<>();
        if (this.loadStartListener != null) {
            this.loadStartListener.invoke(this);
        }
        Contact currentContact = null;
        Cursor cursor = null;
        try {
            // When a_2.h() is below 5 the load reports failure without querying.
            if (a_2.h() < 5) {
                success = false;
            } else {
                // Requests name, phone and photo rows from the Data table, ordered by contact_id
                // so all rows of one contact arrive together.
                cursor = a_2.d().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[]{"contact_id",
                                "display_name",
                                "data1", "data2",
                                "data3", "data14",
                                "mimetype", "photo_id",
                                "starred", "lookup"},
                        "mimetype = ? or mimetype = ? or mimetype = ?",
                        new String[]{"vnd.android.cursor.item/name",
                                "vnd.android.cursor.item/phone_v2",
                                "vnd.android.cursor.item/photo"},
                        "contact_id ASC");
                if (cursor == null) {
                    success = false;
                } else {

                    int currentContactId = -1;
                    int CIdIndex = cursor.getColumnIndex("contact_id");
                    int DispNameIndex = cursor.getColumnIndex("display_name");
                    int data1Index = cursor.getColumnIndex("data1");
                    int data2Index = cursor.getColumnIndex("data2");
                    int data3Index = cursor.getColumnIndex("data3");
                    int PhotoIdIndex = cursor.getColumnIndex("photo_id");
                    int MimeTypeIndex = cursor.getColumnIndex("mimetype");
                    int StarredIndex = cursor.getColumnIndex("starred");
                    int lookUpIndex = cursor.getColumnIndex("lookup");
                    // Rows are sorted by contact id: a new id closes the previous contact.
                    while (cursor.moveToNext()) {
                        int contactId = cursor.getInt(CIdIndex);
                        if (currentContact == null) {
                            // The first row seeds the current contact so the id comparison below
                            // has something to close.
                            currentContact = new Contact(contactId, "", "", "");
                            currentContactId = contactId;
                        }
                        // Example: ids 7, 7, 9 build contact 7 from two rows, add it when 9
                        // appears, then start contact 9. A contact whose a() equals
                        // StringUtils.nullText() is dropped rather than added.
                        if (contactId != currentContactId) {
                            if (!StringUtils.nullText().equals(currentContact.a())) {
                                contacts.add(currentContact);
                            }
                            currentContact = new Contact(contactId, "", "", "");
                            currentContactId = contactId;
                        }
                        // A null or empty lookup key leaves the lookup URI unset; otherwise it is
                        // built from the row's contact id and key.
                        String lookupKey = cursor.getString(lookUpIndex) == null ? "" : cursor.getString(lookUpIndex);
                        if (!lookupKey.equals("")) {
                            currentContact.setLookupUri(ContactsContract.Contacts.getLookupUri(contactId, lookupKey));
                        }
                        String MimeType = cursor.getString(MimeTypeIndex);
                        if ("vnd.android.cursor.item/name".equals(MimeType)) {
                            // Name rows supply display name, first name from data2, last name from
                            // data3 and the starred flag; null strings become empty.
                            currentContact.setDisplayName(cursor.getString(DispNameIndex) == null ? "" : cursor.getString(DispNameIndex));
                            currentContact.setFirstName(cursor.getString(data2Index) == null ? "" : cursor.getString(data2Index));
                            currentContact.setLastName(cursor.getString(data3Index) == null ? "" : cursor.getString(data3Index));
                            currentContact.setStarred(cursor.getInt(StarredIndex) != 0);
                        } else if ("vnd.android.cursor.item/photo".equals(MimeType)) {
                            int photoId;
                            if (cursor.getInt(PhotoIdIndex) == 0) {
                                photoId = 0;
                            } else {
                                photoId = cursor.getInt(PhotoIdIndex);
                            }
                            currentContact.setPhotoId(photoId);
                        } else if ("vnd.android.cursor.item/phone_v2".equals(MimeType)) {
                            // Each phone row adds one number: type from data2 through
                            // PhoneType.fromAndroidType, number from data1, label from data3.
                            currentContact.addPhoneNumber(PhoneType.fromAndroidType(cursor.getInt(data2Index)), cursor.getString(data1Index), cursor.getString(data3Index));
                            if (this.phoneListener != null) {
                                this.phoneListener.invoke(cursor.getString(data1Index));
                            }
                        }
                    }
                    // The last contact has no later id to close it, so it is added here. The count
                    // check keeps currentContact, which is still null when there are no rows, from
                    // being used.
                    if (cursor.getCount() > 0 && !StringUtils.nullText().equals(currentContact.a())) {
                        contacts.add(currentContact);
                    }
                    this.loading = false;
                    this.loaded = true;
                    success = true;
                }
            }
        } catch (Exception ex) {
            // Any exception marks the load as failed and not loaded; the finally block still
            // closes the cursor.
            NgnLogger.logDebug(TAG, "Exception: " + ex.toString());
            this.loading = false;
            this.loaded = false;
            success = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (success) {
            // Clear and add run under the list's lock, replacing all previous contacts.
            synchronized (this.contacts) {
                this.contacts.clear();
                this.contacts.addAll(contacts);
            }
        }
        // The end listener runs after success and failure alike.
        if (this.loadEndListener != null) {
            this.loadEndListener.invoke(this);
        }
        return success;
    }

}
