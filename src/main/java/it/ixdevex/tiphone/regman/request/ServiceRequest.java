/*
 * Holds what every REGMAN call shares: the base URI from ApplicationConfiguration, a RestListener
 * for answers, and a JSON body returned by getBody. createClient builds a REST client from these
 * plus a configured credential pair, and subclasses call it once per request.
 * requestParameterValues keeps its client in the field that cancel acts on.
 */
package it.ixdevex.tiphone.regman.request;

import android.net.Uri;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.rest.RestRequest;
import it.ixdevex.tiphone.rest.RestListener;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

import java.net.URLEncoder;

import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONObject;

public class ServiceRequest  {
	
	private RestRequest client;
	/**
	 * This field is static, so each constructor replaces the single body that getBody returns to
	 * every instance.
	 */
	private static JSONObject body;
	private RestListener listener;
	private AccountMessage message;
	protected String baseUrl = null;
	private final static String TAG = ServiceRequest.class.getCanonicalName();
	
	public ServiceRequest(AccountMessage message, RestListener listener) {
		this.message = message;
		this.listener = listener;
		body = new JSONObject();
		
		try {
			// If the configuration throws, the exception is logged and baseUrl stays null.
			baseUrl = ApplicationConfiguration.REGMAN_BASE_URI();
		} 
		catch (Exception ex) {
			NgnLogger.logException(TAG, ex);
		}
	}
	
	public static JSONObject getBody() {
		return body;
	}
	
	public void cancel() {
		if(client != null) {
			client.cancel();
		}
	}
	
	public RestRequest createClient() {
		
		RestRequest returner = null;

		try {
			String key = "QTE1MTg5NUMwNUVFMDQ0NjcxMjNFMDg2RTE5RkFERjI0NjFEN0FFNDhFMjVGRDQ3M0UxRTNEQUVFRUQ1NDQ0MQ==";
			String value = "MzE4OEU2QjA0NEZERTJBNzQ1QjdCMzlDQkRBREEwMjA1MkVDMThCMjFBRjhGODFERTMyQkRFOEVBODhDQkIyMjQ2MUQ3QUU0OEUyNUZENDczRTFFM0RBRUVFRDU0NDQx";
			// Both constants pass through ApplicationConfiguration.REGMAN_CREDENTIAL before they
			// reach the client; any exception there is logged and null is returned.
			returner = new RestRequest(baseUrl, listener, ApplicationConfiguration.REGMAN_CREDENTIAL(key), ApplicationConfiguration.REGMAN_CREDENTIAL(value));	
		}
		catch (Exception ex) {
			NgnLogger.logException(TAG, ex);
		}
		
		return returner;	
	}
	
	public void requestParameterValues(String DeviceId,String Tgu,String Cli,String Otp,String parameters) {
		client = createClient();
		try{
			String url = "/wsTIphoneParametersReading/v1/parameterValues?DeviceId=" +DeviceId+
					"&TGU=" + Uri.encode(Tgu) +
					"&CLI="+Uri.encode(Cli)+
					"&OTP="+Otp+
					"&TAG="+"tag"+
					"&Parameters=" + URLEncoder.encode(parameters,"UTF-8");
			
			// The "TAG" query value is always the literal "tag", and Parameters is encoded as
			// UTF-8 form data.
			client.get(url, body);
		}
		catch (Exception ex) {
			NgnLogger.logException(TAG, ex);
		}
	}
}
