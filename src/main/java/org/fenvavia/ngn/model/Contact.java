package org.fenvavia.ngn.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.Predicate;

/**
 * A contact of the device's address book, as the contact service loads it.
 */
public class Contact {
    private static final String TAG = Contact.class.getCanonicalName();

    private final int id;
    private String displayName;
    private String firstName;
    private String lastName;
    private boolean starred;
    private int photoId;
    private Uri lookupUri;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    public Contact(int id, String displayName, String firstName, String lastName) {
        this.id = id;
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /** The display name. */
    public String a() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setLookupUri(Uri lookupUri) {
        this.lookupUri = lookupUri;
    }

    public void addPhoneNumber(PhoneType type, String number, String description) {
        phoneNumbers.add(new PhoneNumber(type, number, description));
    }

    /** The contact's photo (the avatar), or null when it has none. */
    public Bitmap c() {
        if (photoId == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = a_2.d().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                    ContactsContract.Data._ID + " = ?", new String[]{String.valueOf(photoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] photo = cursor.getBlob(0);
                if (photo != null) {
                    return BitmapFactory.decodeByteArray(photo, 0, photo.length);
                }
            }
        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    static class PhoneNumber {
        final PhoneType type;
        final String number;
        final String description;

        PhoneNumber(PhoneType type, String number, String description) {
            this.type = type;
            this.number = number;
            this.description = description;
        }
    }

    /** Matches a contact that has a phone number equal to the given one (PhoneNumberUtils.compare). */
    public static class ContactFilterByAnyPhoneNumber implements Predicate<Contact> {
        private final String number;

        public ContactFilterByAnyPhoneNumber(String number) {
            this.number = number;
        }

        @Override
        public boolean apply(Contact contact) {
            for (PhoneNumber phoneNumber : contact.phoneNumbers) {
                if (phoneNumber.number != null && PhoneNumberUtils.compare(phoneNumber.number, number)) {
                    return true;
                }
            }
            return false;
        }
    }
}
