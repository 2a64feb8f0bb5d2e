/*
 * CREATOR that rebuilds AccountAdminNotification objects from a Parcel through the Parcel
 * constructor and allocates typed arrays of the requested length.
 */
package it.ixdevex.tiphone.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountAdminNotificationCreator implements Parcelable.Creator<AccountAdminNotification> {
    @Override
    public AccountAdminNotification createFromParcel(Parcel parcel) {
        return new AccountAdminNotification(parcel);
    }
    @Override
    public AccountAdminNotification[] newArray(int i) {
        return new AccountAdminNotification[i];
    }
}
