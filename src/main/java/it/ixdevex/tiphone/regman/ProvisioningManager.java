/*
 * Sends the provisioning calls of the REGMAN service: OTP sessions, tgu, reading, creating and
 * deleting associations, the VoIP line check and the device update. getInstance keeps one
 * ProvisioningManager and gives it the current AccountMessage, which resets the aborted flag and
 * re-registers the cleanup receiver. Each call method stores the caller's ResponseListener, builds
 * a new ProvisioningRequest with this object as its RestListener, and starts the exchange. The
 * answer comes back through the inherited onResponse, which hands the payload and the message to
 * whichever listener was stored last, so only one call at a time should be outstanding.
 */
package it.ixdevex.tiphone.regman;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.regman.request.ProvisioningRequest;

import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONObject;

public class ProvisioningManager extends RestRequest {
	
	/**
	 * This static field is separate from RestRequest.instance and AdminManager.instance2, so each
	 * manager class keeps a distinct singleton with its own registered receiver.
	 */
	private static ProvisioningManager instance3 = null;
	private final static String TAG3 = ProvisioningManager.class.getCanonicalName();


	private ProvisioningManager() {}
	
	public static ProvisioningManager getInstance(AccountMessage message) {
		if(instance3 == null) {
			instance3 = new ProvisioningManager();
		}
		instance3.setMessage(message);
		return instance3;
	}
	
	public void getOtpProvisioningSessions(String DeviceId,String Cli,String Mobile,ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "otpProvisioningSessionsGet");
		((ProvisioningRequest)request).requestOtpProvisioningSessions(DeviceId,Cli,Mobile);
	}
	
	public void getTgu(String DeviceId,String Cli,String Otp,ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "tguGet");
		((ProvisioningRequest)request).requestTgu(DeviceId,Cli,Otp);
	}
	
	public void getAssociations(String DeviceId,String tgu,String Cli,String Otp,ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "associationsGet");
		((ProvisioningRequest)request).requestAssociations(DeviceId,tgu,Cli,Otp);
	}
	
	public void postAssociations(JSONObject data,ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "associationsPost");
		((ProvisioningRequest)request).requestAssociationsPost(data);
	}
	
	public void deleteAssociations(String DeviceId,String tgu,String Cli,String Otp,ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "associationsDelete");
		((ProvisioningRequest)request).requestAssociationsDelete(DeviceId, tgu, Cli,Otp);
	}
	
	/**
	 * Takes no arguments: the request carries only the fixed path and the shared body.
	 */
	public void getIsVoipLine(ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "isVoipLineGet");
		((ProvisioningRequest)request).requestIsVoipLine();
	}
	
	/**
	 * This is the only provisioning call that sends both the identifiers and a JSON body.
	 */
	public void putDevices(String DeviceId,String tgu,String Cli,String Otp,JSONObject data,ResponseListener listener) {
		this.listener = listener;
		request = new ProvisioningRequest(message, this);
		NgnLogger.logDebug(TAG3, "devicesPut");
		((ProvisioningRequest)request).requestDevicesPut(DeviceId,tgu,Cli,Otp,data);
	}
}
