/*
 * Builds the provisioning paths and sends each one through a new REST client from createClient.
 * Reads use GET, JSON data goes by POST or PUT, and removals use DELETE. Answers reach the
 * RestListener passed in at construction, and the static shared body goes along with every call.
 */
package it.ixdevex.tiphone.regman.request;

import android.net.Uri;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.rest.RestRequest;
import it.ixdevex.tiphone.rest.RestListener;

import org.json.JSONObject;

public class ProvisioningRequest extends ServiceRequest {
	private static final String TAG = ProvisioningRequest.class.getCanonicalName();

	
	public ProvisioningRequest(AccountMessage message, RestListener listener) {
		super(message, listener);
	}
	
	/**
	 * CLI and Mobile go through Uri.encode, while DeviceId is appended as given.
	 */
	public void requestOtpProvisioningSessions(String DeviceId,String Cli,String Mobile) {
		RestRequest client = createClient();

		String url = "/wsTIphoneProvisioning/v1/otpProvisioningSessions?CLI=" + Uri.encode(Cli) +
				"&DeviceId="+DeviceId+"&Mobile="+Uri.encode(Mobile);
		client.get(url, getBody());
	}
	
	public void requestTgu(String DeviceId,String Cli,String Otp) {
		RestRequest client = createClient();
		String url = "/wsTIphoneProvisioning/v1/tgu?"+ "DeviceId="+DeviceId+"&OTP="+Otp+"&CLI="+Uri.encode(Cli);
		client.get(url, getBody());
	}
	
	public void requestIsVoipLine() {
		RestRequest client = createClient();
		String url = "/wsTIphoneProvisioning/v1/isVoipLine";
		client.get(url, getBody());
	}
	
	/**
	 * data is the POST body, and the call carries no query parameters.
	 */
	public void requestAssociationsPost(JSONObject data) {
		RestRequest client = createClient();

		String url = "/wsTIphoneProvisioning/v1/associations";
		client.post(url, data,getBody());
	}
	
	public void requestAssociations(String DeviceId,String tgu,String Cli,String Otp) {
		RestRequest client = createClient();

		String url = "/wsTIphoneProvisioning/v1/associations?CLI=" + Uri.encode(Cli) + "&DeviceId="+DeviceId+
				"&TGU="+Uri.encode(tgu)+"&OTP="+Otp;
		client.get(url, getBody());
	}
	
	/**
	 * Sends the same four values as requestAssociations, in a different order, with DELETE.
	 */
	public void requestAssociationsDelete(String DeviceId,String tgu,String Cli,String Otp) {
		RestRequest client = createClient();

		String url = "/wsTIphoneProvisioning/v1/associations?TGU=" + Uri.encode(tgu) +
				"&CLI="+Uri.encode(Cli) + "&DeviceId="+DeviceId + "&OTP="+Otp;
		client.delete(url, getBody());
	}
	
	public void requestDevicesPut(String DeviceId,String tgu,String Cli,String Otp,JSONObject data) {
		RestRequest client = createClient();
		String url = "/wsTIphoneProvisioning/v1/devices?DeviceId=" + DeviceId +
				"&TGU=" + Uri.encode(tgu)+
				"&CLI="+Uri.encode(Cli) + "&OTP="+Otp;
		client.put(url, data,getBody());
	}
}
