/*
 * Parcelable notice of a connection state-machine transition. It carries the request id and
 * AccountMessage type that caused it, the current and previous MachineState, an integer result
 * code and an optional string map. Enums are parceled by ordinal, so sender and receiver must
 * share the same enum declarations. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package it.ixdevex.tiphone.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import it.ixdevex.tiphone.managers.ConnectionStateMachine.MachineState;

import java.util.HashMap;

public class StatusChangeNotification implements Parcelable {
    /**
     * Only extraInfo is public; the other fields are set in a constructor and read through
     * getters.
     */
    private long requestId;
    private AccountMessage.MessageType type;
    private MachineState currentState;
    private MachineState previousState;
    private int resultCode;
    public HashMap<String, String> extraInfo = null;

    public StatusChangeNotification(long requestId, AccountMessage.MessageType type, MachineState currentState, MachineState previousState, int resultCode, HashMap<String, String> info) {
        this.requestId = requestId;
        this.type = type;
        this.currentState = currentState;
        this.previousState = previousState;
        this.resultCode = resultCode;
        extraInfo = info;
    }

    public void logDetails(String tag) {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** NOTIFICATION RECEIVED *****");
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Request Id = " + requestId);
        // type, currentState and previousState must be non-null here, since name() is called on
        // each; only extraInfo is null-checked.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Request Name = " + type.name());
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Current State = " + currentState.name());
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Previous State = " + previousState.name());
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Result Code = " + resultCode);
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "***** Extra = " + (extraInfo == null ? "(null)" : extraInfo.toString()));
        org.fenvavia.ngn.utils.NgnLogger.logDebug(tag, "*********************************");
    }

    /**
     * @return the currentState
     */
    public MachineState getCurrentState() {
        return currentState;
    }

    /**
     * @return the previousState
     */
    public MachineState getPreviousState() {
        return previousState;
    }

    /**
     * @return the requestId
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * @return the type
     */
    public AccountMessage.MessageType getType() {
        return type;
    }

    /**
     * @return the resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written order is requestId, type, currentState, previousState, resultCode, then the
        // ExtraInfo Bundle; each enum goes as its ordinal and must be non-null.
        dest.writeLong(requestId);
        dest.writeInt(type.ordinal());
        dest.writeInt(currentState.ordinal());
        dest.writeInt(previousState.ordinal());
        dest.writeInt(resultCode);
        Bundle extra = new Bundle();
        extra.putSerializable("ExtraInfo", extraInfo);
        dest.writeBundle(extra);
    }

    //creator object
    public static final
    Parcelable.Creator<StatusChangeNotification> CREATOR = new StatusChangeNotificationCreator();

    //parcelling part
    public StatusChangeNotification(Parcel in){
        requestId = in.readLong();
        // Ordinals are decoded with values()[...] against the reader's enum order, and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        type = AccountMessage.MessageType.values()[in.readInt()];
        currentState = MachineState.values()[in.readInt()];
        previousState = MachineState.values()[in.readInt()];
        resultCode = in.readInt();
        Bundle extra = in.readBundle();
        // A null map written under ExtraInfo reads back as null.
        extraInfo = (HashMap<String, String>)extra.getSerializable("ExtraInfo");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
