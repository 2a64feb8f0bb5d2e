/*
 * A PeerMessage that carries caller-blocking data under the "CallersBlockingService" key. The
 * three-argument constructor fills that object with the blocked call under "BlockedCallInfo" and
 * the filters under "FiltersInfo", and leaves out whichever is null. getIdentityPassword rebuilds
 * the same object from the fields each time it is called.
 */
package it.ixdevex.tiphone.peers.callerblocking;

import it.ixdevex.tiphone.peers.PeerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CallersBlockingMessage extends PeerMessage{
	private static final String tag = CallersBlockingMessage.class.getCanonicalName();
	CallBlockingManager filters;
	BlockedCall blockedCall;

	/**
	 * @param filters the filters to set
	 */
	public void setFilters(CallBlockingManager filters) {
		this.filters = filters;
	}

	public CallersBlockingMessage() {
		super();
	}

	public CallersBlockingMessage(MsgType type, BlockedCall blockedCall) throws JSONException {
		this(type, blockedCall, null);
	}

	public CallersBlockingMessage(MsgType type, CallBlockingManager filters) throws JSONException {
		this(type, null, filters);
	}

	public CallersBlockingMessage(MsgType type, BlockedCall blockedCall, CallBlockingManager filters) throws JSONException {
		super(type);
		JSONObject callersBlockingDataJson = new JSONObject();
		if(blockedCall != null){
			this.blockedCall = blockedCall;
			callersBlockingDataJson.put("BlockedCallInfo", blockedCall.toJson());
		}
		if (filters != null) {
			this.filters = filters;
			callersBlockingDataJson.put("FiltersInfo", filters.toJson());
		}
		message.put("CallersBlockingService", callersBlockingDataJson);
	}

	/**
	 * Serialization errors are logged, and whatever was added before the failure is returned.
	 */
	public JSONObject getIdentityPassword() {
		JSONObject data = new JSONObject();
		try {
			if (blockedCall != null) {
				data.put("BlockedCallInfo", blockedCall.toJson());
			}
			if (filters != null) {
				data.put("FiltersInfo", filters.toJson());
			}
		} catch (JSONException e) {
			org.fenvavia.ngn.utils.NgnLogger.logException(tag, e);
		}

		return data;
	}
}
