/*
 * Receives the outcome of a REGMAN call: either a JSON payload together with the request's
 * AccountMessage, or a bare error code.
 */
package it.ixdevex.tiphone.regman;

import it.ixdevex.tiphone.data.AccountMessage;

import org.json.JSONObject;

public interface ResponseListener {
	public void onResponse(JSONObject payload, AccountMessage message);
	public void onError(int responseCode);
}
