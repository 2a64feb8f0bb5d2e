/*
 * Builds the administration paths of the association management service and sends each one through
 * a new REST client from createClient. Each method builds its own path and query and issues GET,
 * POST or DELETE with the shared body. The answer goes to the RestListener given to the
 * constructor, not to this object.
 */
package it.ixdevex.tiphone.regman.request;

import android.net.Uri;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.rest.RestRequest;
import it.ixdevex.tiphone.rest.RestListener;

import org.json.JSONObject;

public class AdminRequest extends ServiceRequest {
	private static final String TAG = AdminRequest.class.getCanonicalName();

	public AdminRequest(AccountMessage message, RestListener listener) {
		super(message, listener);
	}
	
	/**
	 * TGU and Mobile go through Uri.encode, which escapes characters such as & and + in query
	 * values.
	 */
	public void requestOtpAdministrationSessions(String Tgu,String Mobile) {
		RestRequest client = createClient();

		String url = "wsTIphoneAssociationMgmt/v1/otpAdministrationSessions?TGU=" + Uri.encode(Tgu) +
				"&Mobile="+Uri.encode(Mobile);
		client.get(url, getBody());
	}
	
	public void requestAdminAccounts(JSONObject data) {
		RestRequest client = createClient();
		String url = "wsTIphoneAssociationMgmt/v1/adminAccounts";
		client.post(url, data,getBody());
	}
	
	/**
	 * setCredentials is called on the new client after createClient has built it with the
	 * configured pair.
	 */
	public void requestAssociations(String userAdmin,String pwdAdmin,String tgu) {
		RestRequest client = createClient();

		String url = "wsTIphoneAssociationMgmt/v1/associations?TGU=" + Uri.encode(tgu);
		client.setCredentials(userAdmin, pwdAdmin);
		
		client.get(url, getBody());
	}
	
	public void requestAssociationsDelete(String userAdmin,String pwdAdmin,String tgu,String associations) {
		RestRequest client = createClient();

		String url = "wsTIphoneAssociationMgmt/v1/associations?TGU=" + Uri.encode(tgu) +
				"&Associations="+Uri.encode(associations);
		client.setCredentials(userAdmin, pwdAdmin);
		
		client.delete(url, getBody());
	}
}
