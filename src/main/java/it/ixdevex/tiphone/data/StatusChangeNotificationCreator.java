/*
 * Parcelable creator that rebuilds a StatusChangeNotification through its Parcel constructor and
 * allocates typed arrays when unparcelling.
 */
package it.ixdevex.tiphone.data;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusChangeNotificationCreator implements Parcelable.Creator<StatusChangeNotification> {
	@Override
	public StatusChangeNotification createFromParcel(Parcel in) {
		return new StatusChangeNotification(in);
	}

	@Override
	public StatusChangeNotification[] newArray(int size) {
		return new StatusChangeNotification[size];
	}
}
