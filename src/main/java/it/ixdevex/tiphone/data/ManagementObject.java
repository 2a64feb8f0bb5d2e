package it.ixdevex.tiphone.data;

import android.database.Cursor;

import java.util.HashMap;

import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONObject;

import it.ixdevex.tiphone.regman.CustomerType;
import it.ixdevex.tiphone.regman.DataModel;
import it.ixdevex.tiphone.regman.LineType;

/**
 * Classe che astrae un management object di REGMAN.
 * Viene letto dal JSON di REGMAN o dal database locale
 * e preparato per essere salvato sul database locale.
 *
 */
public class ManagementObject {
	
	private static final String logTag = ManagementObject.class.getCanonicalName();
	public String pcscfAddress;
	public String privateUserIdentity;
	public String homeNetworkDomainName;
	public String authPassword;
	private String authenticationRealm;
	private String publicUserIdentity;
	private String conferenceFactoryUri;
	private String serviceType;
	private CustomerType customerType;
	private LineType lineType;
	private String availableNumbers;
	private DataModel dataModel;
	
	/**
	 * getString throws when a required key is missing. The catch logs and rethrows, so no partly
	 * built object is returned. valueOf also throws when the optional value, or its "NA"
	 * default, is not a constant name.
	 */
	public ManagementObject(JSONObject json) {
		try {
			//i valori non obbligatori dichiarati nel MO da Regman sono prelevati mediante opt e lasciati settati al default (compresi i tipi enum)
			pcscfAddress = json.getString("P-CSCF_Address");
			privateUserIdentity = json.getString("Private_user_identity");
			homeNetworkDomainName = json.getString("Home_network_domain_name");
			authPassword = json.getString("X_IXDEVEX_IT_AuthPassword");
			authenticationRealm = json.getString("X_IXDEVEX_IT_Authentication_Realm");
			publicUserIdentity = json.getString("X_IXDEVEX_IT_Public_user_identity");
			conferenceFactoryUri = json.getString("X_IXDEVEX_IT_ConferenceFactoryURI");
			serviceType = json.optString("X_IXDEVEX_IT_ServiceType", "NA");
			
			customerType = CustomerType.valueOf(json.optString("X_IXDEVEX_IT_ServiceProfile", "NA"));
			lineType = LineType.valueOf(json.optString("X_IXDEVEX_IT_WANConnectivityType", "NA"));
			
			availableNumbers = json.getString("X_IXDEVEX_IT_AvailableNumbers");
			
			dataModel = DataModel.fromString(json.optString("X_IXDEVEX_IT_DataModelVersion", "NA"));
		} catch (Exception e) {
			NgnLogger.logError(logTag,"ManagementObject: error converting params from json to ManagementObject.");
			NgnLogger.logException(logTag, e);
			throw new IllegalArgumentException("ManagementObject: error converting params from json to ManagementObject.", e);
		}
	}
	
	/**
	 * Map keys match the local database column names, hence "PCSCF_Address" rather than the JSON
	 * "P-CSCF_Address". A null enum or dataModel makes name() or toString() throw. The catch then
	 * leaves params partly filled, holding only the entries put before the failure.
	 */
	public void fillParameterMap(HashMap<String, String> params, String tgu, String cli, String otp) {
		try {
			//aggiunti anche i parametri di Identificazione con la mappa 
			params.put("TGU", tgu);
			params.put("CLI", cli);
			params.put("OTP", otp);
			params.put("PCSCF_Address", pcscfAddress);
			params.put("Private_user_identity", privateUserIdentity);
			params.put("Home_network_domain_name", homeNetworkDomainName);
			params.put("X_IXDEVEX_IT_AuthPassword", authPassword);
			params.put("X_IXDEVEX_IT_Authentication_Realm", authenticationRealm);
			params.put("X_IXDEVEX_IT_Public_user_identity", publicUserIdentity);
			params.put("X_IXDEVEX_IT_ConferenceFactoryURI", conferenceFactoryUri);
			params.put("X_IXDEVEX_IT_ServiceType", serviceType);
			params.put("X_IXDEVEX_IT_ServiceProfile", customerType.name());
			params.put("X_IXDEVEX_IT_WANConnectivityType", lineType.name());
			params.put("X_IXDEVEX_IT_AvailableNumbers", availableNumbers);
			params.put("X_IXDEVEX_IT_DataModelVersion", dataModel.toString());
		} catch (Exception e) {
			NgnLogger.logError(logTag,"prepareToInsertIntoDB(): Errore di conversione dei dati da inserire nel db");
		}
	}
	
	/**
	 * When fillAll is false, serviceType, the enums, availableNumbers and dataModel stay null.
	 * fillParameterMap on such an object stops at ServiceProfile. valueOf on a null column value
	 * throws, and the remaining fields stay unset.
	 */
	public ManagementObject(Cursor cursor, boolean fillAll) {
		try {
			//i valori opzionali sono letti solo se fillAll e' true
			
			pcscfAddress = cursor.getString(cursor.getColumnIndex("PCSCF_Address"));
			privateUserIdentity = cursor.getString(cursor.getColumnIndex("Private_user_identity"));
			homeNetworkDomainName = cursor.getString(cursor.getColumnIndex("Home_network_domain_name"));
			authPassword = cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_AuthPassword"));
			authenticationRealm = cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_Authentication_Realm"));
			publicUserIdentity = cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_Public_user_identity"));
			conferenceFactoryUri = cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_ConferenceFactoryURI"));
			if(fillAll) {
				serviceType = cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_ServiceType"));
				
				customerType = CustomerType.valueOf(cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_ServiceProfile")));
				lineType = LineType.valueOf(cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_WANConnectivityType")));
				
				availableNumbers = cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_AvailableNumbers"));
				
				dataModel = DataModel.fromString(cursor.getString(cursor.getColumnIndex("X_IXDEVEX_IT_DataModelVersion")));
			}
		} catch (Exception e) {
			NgnLogger.logError(logTag,"ManagementObject: error converting params from cursor to ManagementObject.");
			NgnLogger.logException(logTag, e);
		}
	}
}
