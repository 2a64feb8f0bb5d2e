/*
 * Sits between callers and the REST client. It keeps the caller's ResponseListener and the current
 * AccountMessage, receives the raw RestResponse, and turns failures into a payload with a numeric
 * REGMANError field before passing it on. A StatusChangeReceiver on the local broadcast action
 * "StatusChangeNotification" can mark the pending request aborted, and the answer is then dropped.
 * Calls go in this order: a getInstance sets the message and re-arms the receiver, a request
 * method stores the listener and starts a ServiceRequest, and onResponse unregisters the receiver
 * and delivers the result.
 */
package it.ixdevex.tiphone.regman;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.regman.request.ServiceRequest;
import it.ixdevex.tiphone.rest.RestListener;
import it.ixdevex.tiphone.rest.RestResponse;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONObject;

public class RestRequest implements RestListener {
	
	private static RestRequest instance = null;
	final static String TAG = RestRequest.class.getCanonicalName();
	/**
	 * Holds the ServiceRequest of the latest call; StatusChangeReceiver cancels through it.
	 */
	protected ServiceRequest request;
	protected ResponseListener listener;
	protected AccountMessage message;
	private BroadcastReceiver receiver = null;
	/**
	 * StatusChangeReceiver sets this on a cleanup notification and setMessage clears it; it is
	 * package-private so the receiver can write it.
	 */
	boolean aborted = false;
	
	/**
	 * The receiver is registered at construction, so every instance, including each manager
	 * singleton, listens from the start.
	 */
	protected RestRequest() {
		this.receiver = new StatusChangeReceiver(this);
		 
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("StatusChangeNotification");
		LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(receiver, intentFilter);
	}
	
	public void setMessage(AccountMessage message) {
		this.message = message;
		// Every getInstance call starts a new request: it is not aborted yet, and the receiver that
		// onResponse unregistered listens for a cleanup again.
		aborted = false;
		// Unregistering first keeps the receiver from being registered twice when setMessage runs
		// while it is still registered, for example on a second getInstance before any response.
		LocalBroadcastManager.getInstance(a_2.d()).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(receiver, new IntentFilter("StatusChangeNotification"));
	}
	
	@Override
	public void onError (int responseCode) {
		// The code is passed straight to the caller with no mapping, no aborted check and no
		// unregistering, unlike onResponse.
		listener.onError(responseCode);
	}
	
	/**
	 * This base-class singleton serves getParameterValues; the managers keep their own instances.
	 */
	public static RestRequest getInstance(AccountMessage message) {
		if(instance == null) {
			instance = new RestRequest();
		}
		instance.setMessage(message);
		return instance;
	}
		
	@Override
	public void onResponse(RestResponse response) {
		
	    // The receiver is unregistered on every answer, aborted or not, so a later cleanup
	    // broadcast cannot touch a finished request; setMessage registers it again.
	    if(receiver != null) {
	      LocalBroadcastManager.getInstance(a_2.d()).unregisterReceiver(receiver);
	    }
	    
	    // Once the request is aborted, the listener is never called, even when the answer is a
	    // success.
	    if(aborted) {
	      NgnLogger.logDebug(TAG, "onResponseReceived(): Request aborted.");
	      return;
	    }
					
		try {
			// HTTP and connection failures are turned into a payload carrying a REGMAN error code
			if(response.httpCode  >= 400 && response.httpCode < 1000) {
				response.payload = new JSONObject();
				response.payload.put("REGMANError", 20000+response.httpCode);

				String debug = "Invocazione risorsa REST fallita con codice: " + Integer.toString(response.httpCode);
				debug += "\nURL: "+response.message;
				NgnLogger.logDebug(TAG, debug);
			}
			else if(response.responseCode == RestResponse.RESPONSE_CODE.KO_EXCEPTION_SOCKET_TIMEOUT) {
				response.payload = new JSONObject();
				response.payload.put("REGMANError", 10032);					

				String debug = "Connessione con REGMAN fallita (REGMAN_ERR_SOCKET_TIMEOUT): "+response.httpCode;
				debug += "\nURL: "+response.message;
				NgnLogger.logDebug(TAG, debug);
			}
			else if(response.responseCode == RestResponse.RESPONSE_CODE.KO_EXCEPTION_UNKNOWN_HOST) {
				response.payload = new JSONObject();
				response.payload.put("REGMANError", 10033);					

				String debug = "Connessione con REGMAN fallita (REGMAN_ERR_UNKNOWN_HOST): "+response.httpCode;
				debug += "\nURL: "+response.message;
				NgnLogger.logDebug(TAG, debug);
			}
			else if(response.responseCode == RestResponse.RESPONSE_CODE.KO_EXCEPTION_IO) {
				response.payload = new JSONObject();
				response.payload.put("REGMANError", 10031);
				
				String debug = "Connessione con REGMAN fallita (REGMAN_ERR_UNREACHABLE): "+response.httpCode;
				debug += "\nURL: "+response.message;
				NgnLogger.logDebug(TAG, debug);
			}
			else if(response.responseCode == RestResponse.RESPONSE_CODE.KO_EXCEPTION_GENERIC) {
				response.payload = new JSONObject();
				response.payload.put("REGMANError", 10030);

				String debug = "Connessione con REGMAN fallita (REGMAN_ERR_GENERIC): "+response.httpCode;
				debug += "\nURL: "+response.message;
				NgnLogger.logDebug(TAG, debug);
			}
									
			else {
				// A payload from REGMAN that already holds REGMANError is only logged and is
				// passed on unchanged.
				if(response.payload.has("REGMANError")) {
					NgnLogger.logDebug(TAG, "onResponseReceived(): json object returned by REGMAN has errors");
				}
	
			}
			
			// Every branch above ends here, so both successes and mapped failures reach the
			// listener through onResponse.
			this.listener.onResponse(response.payload, this.message);
		}
		catch (Exception ex) {
			// Any exception, such as a null payload in the else branch or one thrown by the
			// listener, is only logged, and the listener then hears nothing.
			NgnLogger.logError(TAG, "Errore: "+ex.toString());
		}		
	}
	
	/**
	 * Stores the listener and sends a parameter read through a plain ServiceRequest; the answer
	 * comes back through onResponse above.
	 */
	public void getParameterValues(String deviceId,String Tgu,String Cli,String Otp,String parameters,ResponseListener listener) {
		this.listener = listener;
		request = new ServiceRequest(message, this);
		NgnLogger.logDebug(TAG, "parameterValuesGet");
		request.requestParameterValues(deviceId, Tgu, Cli,Otp,parameters);
	}
}
