/*
 * Parcelable command or event passed between components: a MessageType, the request id it belongs
 * to and an optional string map of options. The type is parceled by its enum ordinal, and the
 * options map travels inside a Bundle under the Options key. Reading and writing must keep the
 * order type, request id, Bundle.
 */
package it.ixdevex.tiphone.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AccountMessage implements Parcelable {

    /**
     * Values are parceled by ordinal, so inserting, removing or reordering constants changes which
     * type a stored or in-flight integer decodes to; for example, UNKNOWN is 0 and init is 1
     * today.
     */
    public enum MessageType {
        UNKNOWN,
        init,
        addAssociationInitialize,
        addAssociationFinalize,
        addAssociationAbort,
        activateAssociation,
        activateAssociationNoBSSID_InternalUseOnly,
        removeAssociation,
        cleanupAssociations,
        registrationSucceeded,
        registrationFailed,
        unregistering,
        unregistrationCompleted,
        unregistrationFailed,
        silentUnregister,
        provisioningFailed,
        holdByeCall,
        localHoldSucceded,
        localHoldFailed,
        callTerminated,
        callConnecting,
        callInProgress,
        callAccepted,
        validateAssociation_InternalUseOnly,
        validationFailed,
        makeCall,
        hangupCall,
        sendDTMF,
        gsmCallInProgress,
        gsmCallTerminated,
        callSuspended,
        isVoipLine,
        OTPReceived,
        updateNotificationId,
        cleanup,
        wifiConnected,
        wifiDisconnected,
        changeState,
        checkWifiEncryptionLevel,
        createAdminAccountInitialize,
        createAdminAccountFinalize,
        OTPAdminReceived,
        getAssociations,
        removeAssociations,
        devices,
        forceValidation
    }

    public MessageType type;
    public long requestId;
    public HashMap<String, String> options;

    public AccountMessage(MessageType type, long requestId, HashMap<String, String> options) {
        this.type = type;
        this.requestId = requestId;
        this.options = options;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must not be null here, because ordinal() is called on it.
        dest.writeInt(type.ordinal());
        dest.writeLong(requestId);
        Bundle extra = new Bundle();
        extra.putSerializable("Options", options);
        dest.writeBundle(extra);
    }

    //creator object
    public static final Parcelable.Creator<AccountMessage>
            CREATOR = new AccountMessageCreator();

    //parcelling part
    public AccountMessage(Parcel in) {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException; fields are
        // read in the same order writeToParcel wrote them.
        type = MessageType.values()[in.readInt()];
        requestId = in.readLong();
        Bundle extra = in.readBundle();
        // A null options map written under Options reads back as null.
        options = (HashMap<String, String>)extra.getSerializable("Options");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
