/*
 * Parcelable message that carries a peer number and its new CallBlockingManager.OIPStatus, read
 * back through CREATOR. Unlike ActiveListChangeNotification, the enum here may be null: it is
 * written as a null string and restored as null instead of being passed to valueOf.
 */
package it.ixdevex.tiphone.peers.callerblocking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

public class OipStatusChangeNotification implements Parcelable {
    public static final Parcelable.Creator<OipStatusChangeNotification> CREATOR = new OipStatusChangeNotificationCreator();

    String peerNumber;
    CallBlockingManager.OIPStatus oipStatus;

    public OipStatusChangeNotification(String peerNumber, CallBlockingManager.OIPStatus oipStatus) {
        this.peerNumber = peerNumber;
        this.oipStatus = oipStatus;
    }

    /**
     * Ritorna il nuovo stato OIP del peer
     *
     * @return Il nuovo stato OIP del peer
     */
    public CallBlockingManager.OIPStatus getOipStatus() {
        return oipStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.peerNumber);
        dest.writeString(this.oipStatus != null ? this.oipStatus.name() : null);
    }

    /**
     * The order must match writeToParcel: the number first, then the status name or null.
     */
    protected OipStatusChangeNotification(Parcel in) {
        this.peerNumber = in.readString();
        String status = in.readString();
        this.oipStatus = status != null ? CallBlockingManager.OIPStatus.valueOf(status) : null;
    }

}
