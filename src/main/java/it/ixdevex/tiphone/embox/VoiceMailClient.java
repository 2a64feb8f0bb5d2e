/*
 * REST client for the voicemail server. Each request method builds a new RestRequest from the
 * configured address and credentials, edits the shared header object, and calls a path under the
 * subscriber id. Replies go to the RestListener given to the constructor. Because createClient
 * puts Accept, X-PIN and X-PWD back on every call, any header removal must come after
 * createClient. X-ENHANCED is never removed, so once it is set it goes with every later request
 * until it is overwritten.
 */
package it.ixdevex.tiphone.embox;

import it.ixdevex.tiphone.rest.RestListener;
import it.ixdevex.tiphone.rest.RestRequest;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMailClient {

	private static final String TAG = VoiceMailClient.class.getCanonicalName();
	
	protected String serverAddress = null;
	/**
	 * Static header object, shared by all instances and replaced by each constructor, so every
	 * instance sends the headers of the object created last.
	 */
	private static JSONObject h;
	
	private RestListener client;
	private String subscriberId;
	private String password;
	private String pin;
	
	/**
	 * If reading the configured address throws, the exception is logged and serverAddress stays
	 * null; createClient reads the configuration again rather than using this field.
	 */
	public VoiceMailClient(String subscriberId, String pin, String password, RestListener client) {
		try {
			serverAddress = ApplicationConfiguration.Preferences.VoiceMailServer.address();
		}
		catch (Exception e) {
			NgnLogger.logException(TAG, e);
		}
		
		this.subscriberId = subscriberId;
		this.pin = pin;
		this.password = password;
		this.client = client;
		h = new JSONObject();
	}
	
	/**
	 * Returns null when the RestRequest constructor throws, after logging the error; it also
	 * restores Accept, X-PIN and X-PWD that an earlier request may have removed.
	 */
	private RestRequest createClient() {
		RestRequest restClient = null;
		try {
			restClient = new RestRequest(ApplicationConfiguration.Preferences.VoiceMailServer.address(),
	 				client, 
	 				ApplicationConfiguration.Preferences.VoiceMailServer.username(),
	 				ApplicationConfiguration.Preferences.VoiceMailServer.password());
			h.put("Accept", "application/json");
			h.put("X-PIN", this.pin);
			h.put("X-PWD", password);
		}
		catch (Exception e) {
			NgnLogger.logException(TAG, e);
		}
		return restClient;
	}
	
	protected void requestAllMessageDetails() {
		RestRequest restClient = this.createClient(); 
		restClient.get(subscriberId + "/allMessageDetails", h);
	}
	
	protected void requestMailboxStatus() {
		RestRequest restClient = this.createClient(); 
		try {
			// Same path as requestBasicMailboxStatus, which sends X-ENHANCED 2 instead of 1.
			h.put("X-ENHANCED", "1");
		}
		catch (JSONException e) {
			NgnLogger.logException(TAG, e);
		}
		restClient.get(subscriberId + "/mailBoxStatus", h);
	}

	/**
	 * Takes effect on the next createClient, which puts this value as X-PWD.
	 */
	protected void setPassword(String password) {
		this.password = password;
	}
	
	protected void resetPassword() {
		// Metodo per il reset della nuova password. 
		RestRequest restClient = this.createClient();
		// Removing both credentials after createClient leaves only Accept and X-ENHANCED 2 on the
		// getPWD call.
		h.remove("X-PWD");
		h.remove("X-PIN");
		try {
			h.put("X-ENHANCED", "2");
			restClient.get(subscriberId + "/getPWD", h);
		}
		catch (JSONException e) {
			NgnLogger.logException(TAG, e);
		}
	}
	
	/**
	 * Same path as resetPassword, but it keeps X-PIN and X-PWD and carries whatever X-ENHANCED an
	 * earlier request left.
	 */
	protected void requestPassword() {
		RestRequest restClient = this.createClient(); 
		restClient.get(subscriberId + "/getPWD", h);
	}
	
	protected void requestPromoTimeSlot() {
		RestRequest restClient = this.createClient(); 
		// Credentials are dropped after createClient, and the path uses a fixed prefix instead of
		// subscriberId.
		h.remove("X-PIN");
		h.remove("X-PWD");
		
		restClient.get("0000000000" + "/promoTimeSlot", h);
	}
	
	protected void requestBasicMailboxStatus() {
		RestRequest restClient = this.createClient(); 
		try {
			h.put("X-ENHANCED", "2");
		}
		catch (JSONException e) {
			NgnLogger.logException(TAG, e);
		}
		restClient.get(subscriberId + "/mailBoxStatus", h);
	}
	
	protected void updateProfile(String header, String value) {
		RestRequest restClient = this.createClient();
		// Falls back to the shared object if the copy fails; in that case the extra header is not
		// added.
		JSONObject headers = h;
		try {
			// A JSON round trip copies the headers, so the extra header goes only on this request;
			// for example updateProfile("X-NewPIN", "1234") sends Accept, X-PIN, X-PWD, any
			// X-ENHANCED and X-NewPIN, while the shared object gets no X-NewPIN.
			headers = new JSONObject(h.toString());
			headers.put(header, value);
		}
		catch (JSONException e) {
			NgnLogger.logException(TAG, e);
		}
		// Sends a put with an empty JSON body; all data travels in the headers.
		restClient.put(subscriberId + "/userProfileModify", new JSONObject(), headers);
	}
	
	protected void requestMessage(String id) {
		RestRequest restClient = this.createClient(); 
		// Path is subscriberId/id/message; deleteMessage uses the same path with a delete.
		restClient.get(subscriberId + "/" + id + "/message", h);
	}
	
	protected void deleteMessage(String id) {
		RestRequest restClient = this.createClient(); 
		restClient.delete(subscriberId + "/" + id + "/message", h);
	}
}
