/*
 * CREATOR that rebuilds AccountMessage objects from a Parcel through the Parcel constructor and
 * allocates arrays of the requested size.
 */
package it.ixdevex.tiphone.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountMessageCreator implements Parcelable.Creator<AccountMessage> {
    @Override
    public AccountMessage createFromParcel(Parcel parcel) {
        return new AccountMessage(parcel);
    }
    @Override
    public AccountMessage[] newArray(int i) {
        return new AccountMessage[i];
    }
}
