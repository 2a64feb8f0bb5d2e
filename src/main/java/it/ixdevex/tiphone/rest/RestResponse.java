/*
 * Holds the result that RestRequest fills in: httpCode stays 0 until a status arrives, and
 * responseCode stays KO_GENERIC unless it is set to OK or to an exception kind.
 */
package it.ixdevex.tiphone.rest;

import org.json.JSONObject;

public class RestResponse {
	public enum RESPONSE_CODE {
		OK,
		KO_HTTP,
		KO_EXCEPTION_SOCKET_TIMEOUT,
		KO_EXCEPTION_UNKNOWN_HOST,
		KO_EXCEPTION_IO,
		KO_EXCEPTION_GENERIC,
		KO_GENERIC
	};
	public RESPONSE_CODE    responseCode = RESPONSE_CODE.KO_GENERIC;
	public int              httpCode = 0;
	public JSONObject       payload = null;
	public String           message = null;

	/**
	 * Prints OK as "error:none" and a missing payload as "null"; message is not included.
	 */
	@Override
	public String toString() {
		return String.format("RestfulResponse(http:%s, error:%s, payload:%s",
				Integer.toString(this.httpCode),
		        (responseCode == RESPONSE_CODE.OK) ? "none" : responseCode.name(),
				(this.payload == null) ? "null" : payload.toString());
	}
}
