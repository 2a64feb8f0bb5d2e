/*
 * Parcelable record of an account-admin request's outcome: request id, request name, integer
 * result code and an optional string map of extra details. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order. logDetails dumps all four fields
 * to the debug log.
 */
package it.ixdevex.tiphone.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AccountAdminNotification implements Parcelable {
    public long requestId;
    public String requestName;
    public int resultCode;
    public HashMap<String, String> extraInfo = null;

    public AccountAdminNotification(long requestId, String requestName, int resultCode, HashMap<String, String> info) {
        this.requestId = requestId;
        this.requestName = requestName;
        this.resultCode = resultCode;
        extraInfo = info;
    }

    public void logDetails(String tag) {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** ACCOUNT ADMIN NOTIFICATION RECEIVED *****");
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Request Id = " + requestId);
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Request Name = " + requestName);
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Result Code = " + resultCode);
        // A missing map prints as (null) instead of throwing.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Extra = " + (extraInfo == null ? "(null)" : extraInfo.toString()));
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "*********************************");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, string, int, then a Bundle holding the map under ExtraInfo; the
        // Parcel constructor reads in exactly this order.
        dest.writeLong(requestId);
        dest.writeString(requestName);
        dest.writeInt(resultCode);
        Bundle extra = new Bundle();
        extra.putSerializable("ExtraInfo", extraInfo);
        dest.writeBundle(extra);
    }

    //creator object
    public static final Parcelable.Creator<AccountAdminNotification>
            CREATOR = new AccountAdminNotificationCreator();

    //parcelling part
    public AccountAdminNotification(Parcel in) {
        requestId = in.readLong();
        requestName = in.readString();
        resultCode = in.readInt();
        Bundle extra = in.readBundle();
        // A null map written under ExtraInfo reads back as null, so extraInfo stays null after the
        // round trip.
        extraInfo = (HashMap<String, String>)extra.getSerializable("ExtraInfo");
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
