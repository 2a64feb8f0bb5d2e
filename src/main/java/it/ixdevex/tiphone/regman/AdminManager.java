/*
 * Sends the administration calls of the association management service and passes their results
 * back through the inherited RestRequest callbacks. getInstance keeps one AdminManager and gives
 * it the current AccountMessage, which also re-arms the cleanup receiver. Each call method then
 * stores the caller's ResponseListener, builds a new AdminRequest with this object as its
 * RestListener, and starts the exchange. The answer goes to whichever listener was stored last, so
 * only one call at a time should be outstanding.
 */
package it.ixdevex.tiphone.regman;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.regman.request.AdminRequest;

import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONObject;

public class AdminManager extends RestRequest {
	
	/**
	 * This static field is separate from RestRequest.instance, so the admin singleton is its own
	 * object and registers its own receiver.
	 */
	private static AdminManager instance2 = null;
	private final static String TAG2 = AdminManager.class.getCanonicalName();


	private AdminManager() {}
	
	public static AdminManager getInstance(AccountMessage message) {
		if(instance2 == null) {
			instance2 = new AdminManager();
		}
		instance2.setMessage(message);
		return instance2;
	}
	
	public void getOtpAdministrationSessions(String Tgu,String Mobile,ResponseListener listener) {
		this.listener = listener;
		request = new AdminRequest(message, this);
		NgnLogger.logDebug(TAG2, "otpAdministrationSessionsGet");
		((AdminRequest)request).requestOtpAdministrationSessions(Tgu, Mobile);
	}
	
	public void postAdminAccounts(JSONObject data,ResponseListener listener) {
		this.listener = listener;
		request = new AdminRequest(message, this);
		NgnLogger.logDebug(TAG2, "adminAccountsPost");
		((AdminRequest)request).requestAdminAccounts(data);
	}

	public void getAssociations(String userAdmin,String pwdAdmin,String tgu,ResponseListener listener) {
		this.listener = listener;
		request = new AdminRequest(message, this);
		NgnLogger.logDebug(TAG2, "associationsGet");
		((AdminRequest)request).requestAssociations(userAdmin,pwdAdmin,tgu);
	}
	
	public void deleteAssociations(String userAdmin,String pwdAdmin,String tgu,String associations,ResponseListener listener) {
		this.listener = listener;
		request = new AdminRequest(message, this);
		NgnLogger.logDebug(TAG2, "associationsDelete");
		((AdminRequest)request).requestAssociationsDelete(userAdmin,pwdAdmin,tgu, associations);
	}
	
}
