package org.fenvavia.ngn.model;

import android.provider.ContactsContract;

/**
 * The kind of a contact's phone number.
 */
public enum PhoneType {
    HOME,
    MOBILE,
    WORK,
    FAX_WORK,
    FAX_HOME,
    PAGER,
    OTHER;

    /** The type of an Android phone row's TYPE column (data2). */
    public static PhoneType fromAndroidType(int androidType) {
        switch (androidType) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return HOME;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return MOBILE;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return WORK;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                return FAX_WORK;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                return FAX_HOME;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                return PAGER;
            default:
                return OTHER;
        }
    }
}
