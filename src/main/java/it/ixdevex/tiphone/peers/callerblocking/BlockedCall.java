package it.ixdevex.tiphone.peers.callerblocking;

import android.text.TextUtils;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blocked call's number, id, name, category, action and list type, with JSON conversion.
 */
public class BlockedCall {
	private String number, callId, name, category;
	private Filter.FilterAction action;
	private CallBlockingManager.ListType listType;

	/**
	 * Empty strings, BLOCK_NONE and ListType.NONE.
	 */
	public BlockedCall() {
		this("", "", "", Filter.FilterAction.BLOCK_NONE, "", CallBlockingManager.ListType.NONE);
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @return the action
	 */
	public Filter.FilterAction getAction() {
		return action;
	}
	/**
	 * @return the list type of this call
	 */
	public CallBlockingManager.ListType getListType() {
		return listType;
	}

	public String getCallId() {
		return callId;
	}

	/**
	 * Empty or null strings and ListType.NONE are left out. Name and action are never written, so
	 * a toJson and fromJson round trip does not carry them.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject blockedCallJson = new JSONObject();
		if(!TextUtils.isEmpty(number))
			blockedCallJson.put("Number", number);
		if(!TextUtils.isEmpty(callId))
			blockedCallJson.put("CallId", callId);
		if(!TextUtils.isEmpty(category))
			blockedCallJson.put("Category", category);
		if(listType != CallBlockingManager.ListType.NONE)
			blockedCallJson.put("ListType", listType.name());
		return blockedCallJson;
	}

	public BlockedCall(String callId, String number, String name, Filter.FilterAction action, String category, CallBlockingManager.ListType listType) {
		super();
		this.callId = callId;
		this.number = number;
		this.name = name;
		this.action = action;
		this.category = category;
		this.listType = listType;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @param callId the callId to set
	 */
	public void setCallId(String callId) {
		this.callId = callId;
	}
	/**
	 * @param action the action to set
	 */
	public void setAction(Filter.FilterAction action) {
		this.action = action;
	}
	/**
	 * @param listType the list type to set
	 */
	public void setListType(CallBlockingManager.ListType listType) {
		this.listType = listType;
	}
	/**
	 * Reads the fields present in the given JSON object into this BlockedCall.
	 * @param jsonObject the JSON data to read
	 * @throws JSONException if a present field cannot be read
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException{
		// Only keys that are present overwrite fields, and all other fields keep their values.
		// Name and action are not read. An unknown ListType name makes valueOf throw
		// IllegalArgumentException.
		if (jsonObject.has("Number")) {
			number = jsonObject.getString("Number");
		}
		if (jsonObject.has("CallId")) {
			callId = jsonObject.getString("CallId");
		}
		if (jsonObject.has("Category")) {
			category = jsonObject.getString("Category");
		}
		if (jsonObject.has("ListType")) {
			listType = CallBlockingManager.ListType.valueOf(jsonObject.getString("ListType"));
		}
	}
}
