/*
 * Translates numeric error codes, and string codes from Embox, into text for the user. Two static
 * tables back it: a SparseArray of Error entries keyed by int code and a HashMap of EmboxError
 * entries keyed by string. Each table is built on the first call of a public method that reads it.
 * Those methods are synchronized static, so building and lookups are serialized on the class lock.
 * Codes above 20000 carry an HTTP status offset by 20000 (20404 stands for HTTP 404), and
 * getErrorMessage, getErrorName and getFormattedMessage strip that offset before showing the code.
 * getErrorMessage returns the built-in description with its code, getWrappedErrorMessage returns
 * localized text, and getErrorName returns the symbolic name.
 */
package it.ixdevex.tiphone.data;

import android.util.SparseArray;

import it.ixdevex.tiphone.R;

import java.util.HashMap;

import org.fenvavia.ngn.a_2;

public class ErrorCodes {

	/**
	 * Stays null until initErrorCodes builds it, which is how the public getters detect that the
	 * table must be built. Keys are sparse ints (0, 100 to 800, 10010 to 10046, 20401 to 20500),
	 * which a SparseArray maps without boxing.
	 */
	private static SparseArray<Error> errorCodes;

	/**
	 * Builds the table from scratch; addErrorCode writes into errorCodes, so the array must be
	 * created first, as on the next line. A repeated code would replace the earlier entry, since
	 * SparseArray.put overwrites. It is called only from synchronized getters while the table is
	 * null, so it runs once.
	 */
	private static void initErrorCodes() {
		errorCodes = new SparseArray<Error>();

		// Codes 100 to 800 describe server-side outcomes: 100 is success, the 2xx to 5xx groups
		// cover the APS, OTP, IMS and push notification back ends, and 6xx to 8xx cover REGMAN
		// itself.
		addErrorCode(100, "OK",
				"Operazione eseguita correttamente.",
				R.string.ERRORCODE_OK);
		addErrorCode(200, "APS_GENERIC_ERROR",
				"Errore generico di interazione con APS.",
				R.string.APS_GENERIC_ERROR);
		addErrorCode(210, "APS_RESPONSE_ERROR",
				"APS non ha risposto (in modo corretto).",
				R.string.APS_RESPONSE_ERROR);
		addErrorCode(220, "APS_UNKNOWN_IP",
				"APS ha risposto che l'IP non ha una TGU corrispondente (non e' una linea fissa TIM).",
				R.string.APS_UNKNOWN_IP);
		addErrorCode(300, "OTP_GENERIC_ERROR",
				"Errore generico di interazione con OTP server.",
				R.string.OTP_GENERIC_ERROR);
		addErrorCode(310, "OTP_RESPONSE_ERROR",
				"OTP server non ha risposto (in modo corretto).",
				R.string.OTP_RESPONSE_ERROR);
		addErrorCode(320, "OTP_UNABLE_TO_SEND_PASSWD",
				"OTP server ha risposto che non puo' inviare una password al numero mobile fornito.",
				R.string.OTP_UNABLE_TO_SEND_PASSWD);
		addErrorCode(330, "OTP_INVALID_PASSWD",
				"OTP server ha risposto che la password non corrisponde a quella fornita.",
				R.string.OTP_INVALID_PASSWD);
		addErrorCode(340, "OTP_EXPIRED_PASSWD",
				"OTP server ha risposto che la password e' scaduta.",
				R.string.OTP_EXPIRED_PASSWD);
		addErrorCode(400, "IMS_GENERIC_ERROR",
				"Errore generico di interazione con piattaforma HSS/IMS.",
				R.string.IMS_GENERIC_ERROR);
		addErrorCode(410, "IMS_RESPONSE_ERROR",
				"HSS/IMS non ha risposto (in modo corretto).",
				R.string.IMS_RESPONSE_ERROR);
		addErrorCode(420, "IMS_INVALID_CLI",
				"HSS/IMS ha risposto che non puo' fornire le credenziali di autenticazione SIP a quel CLI.",
				R.string.IMS_INVALID_CLI);
		addErrorCode(500, "PNS_GENERIC_ERROR",
				"Errore generico di interazione con i push notification server di Google/Apple.",
				R.string.PNS_GENERIC_ERROR);
		addErrorCode(510, "PNS_GOOGLE_RESPONSE_ERROR",
				"Il push notification server di Google non ha risposto (in modo corretto).",
				R.string.PNS_GOOGLE_RESPONSE_ERROR);
		addErrorCode(520, "PNS_GOOGLE_NO_NOTIFICATION_SENT",
				"Il push notification server di Google non puo' inviare la notifica al dispositivo.",
				R.string.PNS_GOOGLE_NO_NOTIFICATION_SENT);
		addErrorCode(530, "PNS_APPLE_RESPONSE_ERROR",
				"Il push notification server di Apple non ha risposto (in modo corretto).",
				R.string.PNS_APPLE_RESPONSE_ERROR);
		addErrorCode(540, "PNS_APPLE_NO_NOTIFICATION_SENT",
				"Il push notification server di Apple non puo' inviare la notifica al dispositivo.",
				R.string.PNS_APPLE_NO_NOTIFICATION_SENT);
		addErrorCode(610, "ERR_INVENTORY_READ",
				"REGMAN non ha potuto leggere dall' inventory.",
				R.string.ERR_INVENTORY_READ);
		addErrorCode(620, "ERR_INVENTORY_WRITE",
				"REGMAN non ha potuto scrivere sull'inventory.",
				R.string.ERR_INVENTORY_WRITE);
		addErrorCode(630, "ERR_MODEM_NOT_REACHABLE",
				"REGMAN ha rilevato un errore nella comunicazione TR-069 con il modem.",
				R.string.ERR_MODEM_NOT_REACHABLE);
		addErrorCode(640, "ASSOCIATION_NOT_FOUND",
				"L'associazione per la tripletta DeviceId, TGU e CLI non esiste.",
				R.string.ASSOCIATION_NOT_FOUND);
		addErrorCode(650, "ERR_MGMT_CONFIGURATION",
				"Impossibile accedere o configurare il Web Server per la gestione account di amministrazione.",
				R.string.ERR_MGMT_CONFIGURATION);
		addErrorCode(670, "MGMT_ACCOUNT_NOT_EXISTING",
				"L'account di amministrazione non esiste.",
				R.string.MGMT_ACCOUNT_NOT_EXISTING);
		addErrorCode(680, "INVALID_OTP",
				"La password OTP non e' corretta.",
				R.string.INVALID_OTP);
		addErrorCode(690, "ERR_GET_PARAMETER_VALUE",
				"Almeno uno dei parametri richiesti a REGMAN non e' supportato dal data model del modem.",
				R.string.ERR_GET_PARAMETER_VALUE);
		addErrorCode(710, "INVALID_TGU_FOR_IP",
				"REGMAN ha identificato che la TGU non corrisponde all'IP dato.",
				R.string.INVALID_TGU_FOR_IP);
		addErrorCode(720, "INVALID_COUNTRY_CODE",
				"REGMAN ha verificato che il numero mobile fornito non incomincia per +39.",
				R.string.INVALID_COUNTRY_CODE);
		addErrorCode(730, "UNABLE_TO_COMPLETE_MO",
				"REGMAN non ha potuto acquisire tutte le informazioni (obbligatorie) per la creazione del MO.",
				R.string.UNABLE_TO_COMPLETE_MO);
		addErrorCode(740, "NO_VOIP_LINE",
				"La linea non e' abilitata al servizio VoIP.",
				R.string.NO_VOIP_LINE);
		addErrorCode(750, "INVALID_CLI",
				"Il CLI fornito nella richiesta non e' incluso tra le numerazioni VoIP della linea.",
				R.string.INVALID_CLI);
		addErrorCode(760, "ASSOCIATION_NUMBER_EXCEEDED",
				"E' stato raggiunto il numero massimo di associazioni per quella linea.",
				R.string.ASSOCIATION_NUMBER_EXCEEDED);
		addErrorCode(770, "UNAUTHORIZED",
				"La tripletta DeviceID, CLI, OTP non e' presente in inventory.",
				R.string.UNAUTHORIZED);
		addErrorCode(800, "REGMAN_ERROR",
				"Errore generico REGMAN.",
				R.string.REGMAN_ERROR);
		// Errori APP
		addErrorCode(0, "AM_ERR_COMMAND",
				"Errore generico in esecuzione comando Account Manager.",
				R.string.AM_ERR_COMMAND);
		// Codes from 10010 up are raised by the app: the 10010s by the SIP stack, the 10020s by
		// the local database, the 10030s by the REGMAN client, the 10040s by functional checks.
		addErrorCode(10010, "SIP_ERR_GENERIC",
				"Errore generico del SIP stack.",
				R.string.SIP_ERR_GENERIC);
		addErrorCode(10011, "SIP_ERR_SENDING_REGISTER",
				"Impossibile inviare la richiesta di REGISTER in rete.",
				R.string.SIP_ERR_SENDING_REGISTER);
		addErrorCode(10012, "SIP_ERR_SENDING_UNREGISTER",
				"Impossibile inviare la richiesta di UNREGISTER in rete.",
				R.string.SIP_ERR_SENDING_UNREGISTER);
		addErrorCode(10013, "SIP_ERR_SENDING_HOLD",
				"Impossibile inviare la richiesta di HOLD in rete.",
				R.string.SIP_ERR_SENDING_HOLD);
		addErrorCode(10015, "SIP_ERR_SENDING_INVITE",
				"Impossibile inviare la richiesta di INVITE in rete.",
				R.string.SIP_ERR_SENDING_INVITE);
		addErrorCode(10016, "SIP_ERR_REGISTRATION_FAILED",
				"Richiesta di REGISTER in rete rifiutata dal server.",
				R.string.SIP_ERR_REGISTRATION_FAILED);
		addErrorCode(10021, "DB_ERR_REMOVING_DATA",
				"Impossibile rimuovere una associazione dal DB.",
				R.string.DB_ERR_REMOVING_DATA);
		addErrorCode(10022, "DB_ERR_NO_CURRENT_CLI_FOUND",
				"Non e' stato possibile trovare un nuovo CLI corrente in base al timestamp.",
				R.string.DB_ERR_NO_CURRENT_CLI_FOUND);
		addErrorCode(10023, "DB_ERR_INSERT_FAILED",
				"Impossibile inserire una nuova associazione nel DB.",
				R.string.DB_ERR_INSERT_FAILED_NO_SPACE);
		addErrorCode(10024, "DB_ERR_RECORD_NOT_FOUND",
				"Non e' stato recuperato il record dal database.",
				R.string.DB_ERR_RECORD_NOT_FOUND);
		addErrorCode(10030, "REGMAN_ERR_GENERIC",
				"REGMAN client: errore generico.",
				R.string.REGMAN_ERR_GENERIC);
		addErrorCode(10031, "REGMAN_ERR_UNREACHABLE",
				"REGMAN client: impossibile contattare REGMAN.",
				R.string.REGMAN_ERR_UNREACHABLE);
		addErrorCode(10032, "REGMAN_ERR_SOCKET_TIMEOUT",
				"REGMAN client: timeout di connessione sul socket.",
				R.string.REGMAN_ERR_SOCKET_TIMEOUT);
		addErrorCode(10033, "REGMAN_ERR_UNKNOWN_HOST",
				"REGMAN client: host sconosciuto.",
				R.string.REGMAN_ERR_UNKNOWN_HOST);
		addErrorCode(10040, "FUNC_ERR_REACHED_MAX_ACCOUNTS_NUMBER",
				"Raggiunto numero massimo di associazioni.",
				R.string.FUNC_ERR_REACHED_MAX_ACCOUNTS_NUMBER);
		addErrorCode(10041, "FUNC_ERR_ACCOUNT_CONFIGURATION",
				"Non e' stato possibile caricare la configurazione.",
				R.string.FUNC_ERR_ACCOUNT_CONFIGURATION);
		addErrorCode(10042, "FUNC_ERR_NO_OTHER_ASSOCIATION",
				"Non sono presenti altre associazioni nel database locale.",
				R.string.FUNC_ERR_NO_OTHER_ASSOCIATION);
		addErrorCode(10043, "FUNC_ERR_VOIP_LINE_NOT_ASSOCIATED",
				"La linea VoIP non e' associata.",
				R.string.FUNC_ERR_VOIP_LINE_NOT_ASSOCIATED);
		addErrorCode(10044, "FUNC_ERR_WIFI_ENCRYPTION_UNKNOWN",
				"Livello di cifratura Wi-Fi sconosciuto.",
				R.string.FUNC_ERR_WIFI_ENCRYPTION_UNKNOWN);
		addErrorCode(10045, "FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG",
				"Livello di cifratura Wi-Fi insufficiente.",
				R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG);
		addErrorCode(10046, "FUNC_ERR_OTP_MAX_ATTEMPTS_REACHED",
				"OTP server ha risposto che la password non corrisponde a quella fornita.",
				R.string.FUNC_ERR_OTP_MAX_ATTEMPTS_REACHED);
		//Errori HTTP
		addErrorCode(20401, "HTTP_ERR_UNAUTHORIZED",
				"Errore HTTP 401: mancata autorizzazione.",
				R.string.HTTP_ERR_UNAUTHORIZED);
		// HTTP errors are stored as 20000 plus the status; statuses without an entry, such as
		// 20403, fall back to the generic HTTP text in the getters.
		addErrorCode(20404, "HTTP_ERR_NOT_FOUND",
				"Errore HTTP 404: server remoto non trovato.",
				R.string.HTTP_ERR_NOT_FOUND);
		addErrorCode(20500, "HTTP_ERR_INTERNAL",
				"Errore HTTP 500: errore interno del server remoto.",
				R.string.HTTP_ERR_INTERNAL);

	}

	/**
	 * Returns the built-in Italian description prefixed with its code, not the localized resource;
	 * e.g. 330 gives "(330) OTP server ha risposto che la password non corrisponde a quella
	 * fornita.".
	 */
	public synchronized static String getErrorMessage(int errorCode) {
		if (errorCodes == null)
			initErrorCodes();

		Error error = errorCodes.get(errorCode);
		if(error == null) {
			// An unknown code above 20000 is treated as an HTTP status: 20403 formats
			// HTTP_ERR_GENERIC with 403. Exactly 20000 is not above, so it gets the unknown-code
			// message, as do negatives, which print their raw value.
			if(errorCode > 20000)
				return String.format(
					getLocalizedString(R.string.HTTP_ERR_GENERIC),
					errorCode - 20000);
			else
				return String.format("Codice d'errore sconosciuto: %d", errorCode);
		}	
		return error.getFormattedMessage();
	}
	
	/**
	 * Gives the symbolic name, e.g. 10032 gives REGMAN_ERR_SOCKET_TIMEOUT; unknown codes get a
	 * synthetic name, so the result is never null.
	 */
	public synchronized static String getErrorName(int errorCode) {
		if (errorCodes == null)
			initErrorCodes();

		Error error = errorCodes.get(errorCode);
		if(error == null) {
			// Same HTTP rule as getErrorMessage: 20403 becomes HTTP_ERR_403, while 42 becomes
			// UNKNOWN_ERR_42.
			if(errorCode > 20000)
				return String.format("HTTP_ERR_%d",	errorCode - 20000);
			else
				return String.format("UNKNOWN_ERR_%d", errorCode);
		}	
		return error.getName();
	}

	/**
	 * Resolves a string resource id through the object returned by a_2.d(); every localized text
	 * in this class comes through here.
	 */
	private static String getLocalizedString(int id) {
		return a_2.d().getString(id);
	}

	/**
	 * Errore applicativo con codice, nome, descrizione
	 * e stringa localizzata
	 * 
	 */
	private static class Error {
		/**
		 * Used only to rebuild the shown code in getFormattedMessage; it equals the table key.
		 */
		private int code;
		private String name;
		private String description;
		/**
		 * Zero means no resource; getLocalizedDescription then returns a placeholder naming the
		 * entry instead of looking anything up.
		 */
		private int resourceId = 0;

		public Error(int code, String name, String desc, int resId) {
			this.code = code;
			this.name = name;
			this.description = desc;
			this.resourceId = resId;
		}

		public String getLocalizedDescription() {
			if (resourceId != 0)
				return getLocalizedString(resourceId);
			else
				return name + ": descrizione NON assegnata!";
		}

		/**
		 * Strips the HTTP offset, so 20404 shows as "(404) Errore HTTP 404: server remoto non
		 * trovato."; codes up to 20000 stay unchanged, e.g. "(100) Operazione eseguita
		 * correttamente.".
		 */
		public String getFormattedMessage() {
			int truncatedErrorCode = code;
			if(code > 20000)
				truncatedErrorCode = code - 20000;
			return "(" + Integer.toString(truncatedErrorCode) + ") " + description;
		}
		
		public String getName() {
			return name;
		}

	}

	/**
	 * Wraps the arguments in an Error keyed by code; errorCodes must already exist.
	 */
	private static void addErrorCode(int code, String name,
			String description, int resourceId) {
		errorCodes.put(code, new Error(code, name, description,
				resourceId));
	}
	
	/**
	 * Null until getEmboxErrorMessage first builds it. Keys are strings because Embox codes
	 * include dotted forms such as "004.2.1" and tags such as "KO_EXCEPTION_IO".
	 */
	private static HashMap<String, EmboxError> emboxErrors;

	/**
	 * Errori applicativi utilizzati per le comunicazioni 
	 * con Embox
	 * 
	 */
	private static class EmboxError {
		private String key;
		private String message;

		public EmboxError(String key, String message) {
			this.key = key;
			this.message = message;
		}

		public String getMessage() {
			return message;
		}

	}

	/**
	 * A repeated key replaces the earlier message, as HashMap.put does.
	 */
	private static void addEmboxError(String key, String message) {
		emboxErrors.put(key, new EmboxError(key, message));
	}

	/**
	 * Messages here are fixed Italian strings, not resources, and most already carry their code in
	 * parentheses, so getEmboxErrorMessage returns them as they are.
	 */
	private static void initEmboxErrors() {
		emboxErrors = new HashMap<String, EmboxError>();

		addEmboxError("003", "(003) Utente non sottoscritto al servizio Memotel");
		addEmboxError("004.1", "(004.1) PIN inserito errato");
		addEmboxError("012", "(012) Cambio PIN non riuscito (PIN debole)");
		addEmboxError("013", "(013) PIN corrente troppo debole");
		addEmboxError("006", "(006) Messaggio non presente");
		addEmboxError("004.2.1", "Operazione non consentita fuori casa");
		addEmboxError("007", "(007) Errore interno del server");
		addEmboxError("008", "(008) Operazione non consentita ai PPU");
		addEmboxError("010", "(010) Necessario aggiornamento APP");
		addEmboxError("011", "(011) Attributo da modificare non presente");
		addEmboxError("02.02", "(02.02) Formato PIN non accettato da Embox");
		addEmboxError("01.05", "(01.05) Formato attributo da modificare errato");
		// HTTP keys use the same 20000 offset as the int codes, stored as decimal text: a caller
		// must pass "20401", not "401".
		addEmboxError(String.valueOf(20401), "Errore HTTP 401: mancata autorizzazione");
		addEmboxError(String.valueOf(20404), "Errore HTTP 404: server remoto non trovato");
		addEmboxError(String.valueOf(20500), "Errore HTTP 500: errore interno del server remoto");
		addEmboxError("001", "(001) Url della richiesta errata");
		addEmboxError("002", "(002) Autenticazione HTTP Basic fallita");
		addEmboxError("005", "(005) Metodo HTTP errato");
		// These keys carry no server code; KO_EXCEPTION_GENERIC and KO_GENERIC map to the same
		// text.
		addEmboxError("KO_EXCEPTION_SOCKET_TIMEOUT", "Embox: timeout di connessione sul socket");
		addEmboxError("KO_EXCEPTION_UNKNOWN_HOST", "Embox: host sconosciuto");
		addEmboxError("KO_EXCEPTION_IO", "Embox: impossibile contattare Embox");
		addEmboxError("KO_EXCEPTION_GENERIC", "Embox: errore generico");
		addEmboxError("KO_GENERIC", "Embox: errore generico");

	}
	
	/**
	 * Any key not in the table yields "Codice d'errore sconosciuto: " followed by the key; a null
	 * key is a valid HashMap lookup and prints as "null".
	 */
	public synchronized static String getEmboxErrorMessage(String key) {
		if (emboxErrors == null)
			initEmboxErrors();

		EmboxError errorCode = emboxErrors.get(key);
		if(errorCode == null)
			return String.format("Codice d'errore sconosciuto: %s", key);
		return errorCode.getMessage();
	}

	/**
	 * Returns localized text for the user. Back-end failures are hidden behind one of two wrapper
	 * strings that receive only the code, and every other registered code uses its entry's
	 * localized resource. Unknown codes get the same fallback as getErrorMessage.
	 */
	public synchronized static String getWrappedErrorMessage(int errorCode) {
		if (errorCodes == null)
			initErrorCodes();

		Error error = errorCodes.get(errorCode);
		// Unknown codes return here, so the default branch below always has a non-null error; a
		// code listed in the switch takes its case only if it is also registered.
		if(error == null) {
			if(errorCode > 20000)
				return String.format(
					getLocalizedString(R.string.HTTP_ERR_GENERIC),
					errorCode - 20000);
			else
				return String.format("Codice d'errore sconosciuto: %d", errorCode);
		}	
		
		// REGMAN, APS, OTP and IMS codes, plus the app's generic REGMAN client error 10030, get
		// the REGMAN wrapper filled with the code; e.g. 420 formats REGMAN_CODE_ERROR_WRAPPER with
		// 420. Codes 220 and 320 to 340 are not listed and fall to default.
		switch(errorCode) {
		case 730://UNABLE_TO_COMPLETE_MO
		case 800://REGMAN_ERROR
		case 610://ERR_INVENTORY_READ
		case 620://ERR_INVENTORY_WRITE
		case 200://APS_GENERIC_ERROR
		case 210://APS_RESPONSE_ERROR
		case 300://OTP_GENERIC_ERROR
		case 310://OTP_RESPONSE_ERROR
		case 400://IMS_GENERIC_ERROR
		case 410://IMS_RESPONSE_ERROR
		case 420://IMS_INVALID_CLI
		case 10030://REGMAN_ERR_GENERIC
			return String.format(
					getLocalizedString(R.string.REGMAN_CODE_ERROR_WRAPPER),
					errorCode);
		// Push notification back-end codes 500 to 540 share the PNS wrapper, which also receives
		// the raw code.
		case 500://PNS_GENERIC_ERROR
		case 510://PNS_GOOGLE_RESPONSE_ERROR
		case 520://PNS_GOOGLE_NO_NOTIFICATION_SENT
		case 530://PNS_APPLE_RESPONSE_ERROR
		case 540://PNS_APPLE_NO_NOTIFICATION_SENT
			return String.format(
					getLocalizedString(R.string.PNS_CODE_ERROR_WRAPPER),
					errorCode);
		// Everything else, including success 100 and HTTP entries such as 20404, shows its own
		// localized resource text without the code.
		default:
			return error.getLocalizedDescription();
		}
	}

}
