/*
 * Queues trap and report packets, filters them against a JSON configuration and posts them in
 * batches as one XML message over HTTPS. After init, setMetricsConfig loads the configuration
 * either asynchronously from a URL through ConfigTask or directly from JSON, and setConfiguration
 * copies the post URL and intervals and starts the timer. trap and closeReport insert into the
 * shared CircularBuffer and arm the timer if none is pending. Each tick increments messageNumber
 * and runs QueueConsumeTask, which filters, sends and marks packets done, then reschedules at the
 * event or retry interval, or drops the timer once the buffer is empty. close runs one final tick
 * and persists messageNumber.
 */
package it.ixdevex.secure_player.metrics_core.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import it.ixdevex.secure_player.shared.export.Utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Classe che si occupa di: aprire report, buffering, invio delle trap/report e
 * lettura della configurazione timer e URL postazione.
 */
public class MetricsKit {
	
		/**
		 * SharedPreferences file where close stores messageNumber and init reads it back, so
		 * numbering continues across restarts.
		 */
		private static final String						SHARED_PREF_NAME			= "sharedPreferencesName";
		
		/**
		 * incrementMessageNumber wraps messageNumber to 0 once it passes this value, so message
		 * numbers stay in 0..10000.
		 */
		static final int								MESSAGE_NUMBER_LIMIT 		= 10000;
		/**
		 * Pending packets; init creates it with at least 2 slots, so nothing can be queued before
		 * init succeeds.
		 */
		private CircularBuffer							buffer;
		/**
		 * Active configuration, read by configurationCheck on the background task and by
		 * areSequencesEnabled; the timer callback does nothing while it is null.
		 */
		private Configuration							configuration;
		/**
		 * Fallback that ConfigTask returns when the download or its validation fails;
		 * setDefaultConfiguration fills it.
		 */
		private Configuration							defaultConfiguration;

		/**
		 * A configuration load calls this listener directly, so init has to receive a non-null one
		 * before setMetricsConfig runs.
		 */
		private ConfigurationListener					configurationListener;

		private Context									context;
		/**
		 * Value written into the num attribute of each message and into every packet that has no
		 * number yet.
		 */
		private int										messageNumber;
		/**
		 * The device fields below hold placeholders until init overwrites them; they fill the
		 * message header and the configuration URL query.
		 */
		private String									appVersion					= "Version undefined";
		private String									osVersion					= "OS version undefined";
		private String									deviceModel					= "Device model undefined";
		private String									deviceId					= "Device id undefined";

		/**
		 * Namespace placed in the xmlns attribute of the Message root; init sets it and
		 * setMessageNamespace can replace it.
		 */
		private String									xmlNameSpace				= "Namespace undefined";
	
		/**
		 * Post target copied from AgentConfig.postUrl by setConfiguration; it stays null until a
		 * configuration has passed through there.
		 */
		private String									metricsKitServerUrl;
		/**
		 * Delay before the next tick after a successful send, or when no send was attempted;
		 * copied by setConfiguration.
		 */
		private int										eventIntervalMsec;
		/**
		 * Delay used instead of eventIntervalMsec when the last send did not deliver every packet.
		 */
		private int										retryIntervalMsec;
		/**
		 * Null means no tick is pending; launchTimerIfNeeded tests this, and QueueConsumeTask sets
		 * it back to null when the buffer empties.
		 */
		private Handler									timer						= null;
		/**
		 * JSON text of the active configuration; only setConfigFileJson sets it, so it remains
		 * null after a URL-based load.
		 */
		private String									jsonConfiguration;
		/**
		 * Set only by init with a non-null context; most public entry points return early while it
		 * is false.
		 */
		private boolean									isValid;
		/**
		 * Caller-supplied identity attached to every trap and report and sent as cli in the
		 * configuration URL.
		 */
		private IdentityInfo							mIdentityInfo;
		/**
		 * Source of operator, APN, username and token; without it those getters return "NA" or an
		 * empty string.
		 */
		private IMobileUserInformations					authenticationInfos;

		/**
		 * XML fragment added to every trap queued afterwards; reports do not receive it.
		 */
		private String									customXml;
		/**
		 * When true, trap calls enableHwPerfInfo on every trap it queues.
		 */
		private boolean									isEnabledHwPerfInfo;

		/**
		 * Receives the human-readable status strings produced by setStatus.
		 */
		private IOnStatus								statusListener;

		/**
		 * One tick of the send cycle: the number is incremented before the background task reads
		 * it, so each tick's message carries a new num.
		 */
		private Runnable								elaborationCallback			= new Runnable() {
																						@Override
																						public void run() {
																							// No configuration means configurationCheck cannot
																							// run, so the tick ends without rescheduling itself.
																							if (configuration == null) {
																								return;
																							}
																							incrementMessageNumber();
																							new QueueConsumeTask().execute();
																						}
																					};


		private static final int	CONNECTION_TIMEOUT_S	= 20;
		private static final int	SO_TIMEOUT_S			= 60;

		/**
		 * Decides whether a packet goes out, returning the packet (possibly with its level raised)
		 * or null to drop it. Traps match the first ConfigTrap whose type equals the trap name
		 * ignoring case; a trap with no matching entry is dropped. Reports skip the level rules
		 * and depend only on AgentConfig.sendReport().
		 */
		private IPacket configurationCheck(IPacket packet) {
			boolean isToSend = false;
			if (packet instanceof Trap) {
				Trap trap = (Trap) packet;
				// CHECK TRAP CONFIGURATION
				// RTT EVALUATION
				for (ConfigTrap configTrap : configuration.AgentConfig.Trap) {
					// Only the first matching entry is used, because of the break below.
					if (trap.getName().equalsIgnoreCase(configTrap.type)) {
						// Unlike the match above, this test is case-sensitive, so an entry typed
						// "UserInfo" takes the level path instead of the subtype path.
						if (configTrap.type.equals("userInfo")) {
							isToSend = checkTrapParameters(trap, configTrap.Subtype);
						} else {
							Enums.LevelEnum configLevel;
							// MAPS LEVELS, TO AVOID EXCEPTIONS
							try {
								// valueOf throws on an unknown or null level name, and the catch
								// maps that case to ERROR.
								configLevel = Enums.LevelEnum.valueOf(configTrap.level);
							} catch (Exception e) {
								configLevel = Enums.LevelEnum.ERROR;
							}
							// RTT RULE
							if (trap.getRtt() >= configTrap.rttLimit && trap.getLevel() == Enums.LevelEnum.INFO) {
								// RTT rule: with rttLimit 5000, an INFO trap with rtt 6000 becomes
								// WARNING while one with rtt 4000 stays INFO. The trap object
								// itself is changed, so the queued instance keeps the new level.
								trap.setLevel(Enums.LevelEnum.WARNING);
								packet = trap;
							}
							// SEND IF TRAP IS EQUAL OR UPPER TO LEVEL SET IN
							// THE CONFIGURATION
							if (trap.getLevel().ordinal() >= configLevel.ordinal()) {
								// Levels are compared by their ordinal position in LevelEnum, so
								// any trap at or after the configured level passes.
								isToSend = true;
							}
						}
						// Stops at the first matching ConfigTrap, so later duplicates of the same
						// type are ignored.
						break;
					}
				}
			} else {
				// IS REPORT. NOT LEVEL CHECK. ONLY CHECK DEACTIVATION
				// CAUSE
				isToSend = configuration.AgentConfig.sendReport();
			}
			// A null result makes QueueConsumeTask mark the packet done, so a filtered packet is
			// discarded and never retried.
			return isToSend ? packet : null;
		}

		/**
		 * Gates userInfo traps by their "state" parameter. The result starts true and every
		 * subtype with id "state" whose value equals the trap's state sets it, so the last match
		 * wins. Example: a trap with state "recenti" and a subtype {state, recenti, NO} gives
		 * false. A trap without a state parameter is always sent.
		 */
		private boolean checkTrapParameters(Trap trap, Subtype[] subtypes) {
			boolean result = true;
			for (Subtype subtype : subtypes) {
				if (trap.hasParameter("state") && subtype.id.equalsIgnoreCase("state") && trap.getParameter("state").getValue().equalsIgnoreCase(subtype.value)) {
					// Any enable value other than YES, in any letter case, disables the matching
					// state.
					result = "YES".equalsIgnoreCase(subtype.enable);
				}
			}
			return result;
		}

		/**
		 * Describes the current link. It returns a bare ConnectivityType before init. Otherwise it
		 * reads SIM details when the SIM is ready and takes the interface from the first connected
		 * network.
		 */
		public ConnectivityType getConnectivityType() {
			ConnectivityType connectivityType = new ConnectivityType();
			
			if (!isValid) {
				return connectivityType;
			}

			ConnectivityType.InterfaceEnum interfaceEnumType = ConnectivityType.InterfaceEnum.NONE;
			// The network type is read before the loop because it picks the 2G/3G/4G label when
			// the connected network is mobile.
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = -1;
			if (mTelephonyMgr != null) {
				networkType = mTelephonyMgr.getNetworkType();
				String mncMcc = mTelephonyMgr.getSimOperator();
				// APN and operator name are filled only for a ready SIM; otherwise they keep
				// whatever ConnectivityType sets by default.
				if ((mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY)) {
					connectivityType.setSimAPN(getMobileApn());
					// A few fixed MCC/MNC codes map to operator names; any other code is reported
					// with its raw value appended.
					if (mncMcc.equals("22201")) {
						connectivityType.setSimOperatorName("TIM");
					} else if (mncMcc.equals("22210")) {
						connectivityType.setSimOperatorName("VODAFONE");
					} else if (mncMcc.equals("22299")) {
						connectivityType.setSimOperatorName("H3G");
					} else if (mncMcc.equals("22288")) {
						connectivityType.setSimOperatorName("WIND");
					} else {
						connectivityType.setSimOperatorName("UNKNOWN OPERATOR - MCC/MNC:" + mncMcc);
					}
				}
			} else {
				interfaceEnumType = ConnectivityType.InterfaceEnum.NONE;
			}

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no connected network the interface stays NONE.
			for (NetworkInfo nwInfo : cm.getAllNetworkInfo()) {
				if (nwInfo.isConnected()) {
					switch (nwInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						// LTE gives 4G, EDGE or GPRS give 2G, and every other mobile type,
						// including unknown, counts as 3G.
						if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
							interfaceEnumType = ConnectivityType.InterfaceEnum.MOBILE_4G;
						} else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
							interfaceEnumType = ConnectivityType.InterfaceEnum.MOBILE_2G;
						} else {
							interfaceEnumType = ConnectivityType.InterfaceEnum.MOBILE_3G;
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						interfaceEnumType = ConnectivityType.InterfaceEnum.WIFI;
						break;
					default:
						interfaceEnumType = ConnectivityType.InterfaceEnum.NONE;
					}
					// Leaves the loop at the first connected network, so when Wi-Fi and mobile are
					// both up the order of getAllNetworkInfo decides the label.
					break;
				}
			}
			connectivityType.setCurrentConnectedInterface(interfaceEnumType);
			return connectivityType;
		}
		
		public String getMobileOperator() {
			if (authenticationInfos != null) {
				return authenticationInfos.getMobileOperator();
			}
			return "NA";
		}
		public String getMobileApn() {
			if (authenticationInfos != null) {
				return authenticationInfos.getMobileApn();
			}
			return "NA";
		}

		/**
		 * Falls back to Utility only when the field is null or empty; the field starts as a
		 * non-empty placeholder, so this happens only after it has been set that way.
		 */
		public String getDeviceId() {
			if (TextUtils.isEmpty(deviceId)) {
				// DEFAULT DEVICE ID
				return Utility.getDeviceId(context);
			}
			return deviceId;
		}
		
		public String getUsername(){
			if (authenticationInfos != null) {
				return authenticationInfos.getUsername();
			}
			return "";
		}
		public String getToken(){
			if (authenticationInfos != null) {
				return authenticationInfos.getToken();
			}
			return "";
		}
		/**
		 * Returns "NA" before init, null when there is no ready SIM, and otherwise the SIM
		 * operator string, which combines MCC and MNC.
		 */
		public String getMnc() {
			if (!isValid) {
				return "NA";
			}
			String mnc = null;
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				mnc = telephonyManager.getSimOperator();
			}
			return mnc;
		}


		/**
		 * Example: 10000 becomes 10001, which passes the limit, so it becomes 0.
		 */
		private void incrementMessageNumber() {
			messageNumber++;
			if (messageNumber > MESSAGE_NUMBER_LIMIT)
				messageNumber = 0;
		}
		
		/**
		 * Concatenates each packet's XML in list order; an empty list gives an empty string, which
		 * leaves that section of the message blank.
		 */
		private String addIPacket(List<IPacket> packets) {
			StringBuilder builder = new StringBuilder();
			for (IPacket pcket : packets) {
				builder.append(pcket.toXml());
			}
			return builder.toString();
		}

		/**
		 * Only arms the timer when no tick is pending, so a steady stream of inserts does not keep
		 * pushing the next send back.
		 */
		private void launchTimerIfNeeded() {
			if (timer == null) {
				launchTimer(eventIntervalMsec);
			}
		}
		/*
		 * CONFIGURATION CHECK
		 */
		private boolean isConfigValid(Configuration configuration) {
			// A configuration is valid only with AgentConfig present, positive intervals, non-null
			// postUrl and Trap, and an unexpired expire. Example: expire "0" yields 1 and passes,
			// while an empty expire yields -1 and fails.
			boolean result = false;
			if (null != configuration && null != configuration.AgentConfig)
				result = true;
			if (result) {
				List<Boolean> validationList = new ArrayList<Boolean>();
				validationList.add(configuration.AgentConfig != null);
				validationList.add(configuration.AgentConfig.eventInterval > 0);
				validationList.add(configuration.AgentConfig.retryInterval > 0);
				validationList.add(configuration.AgentConfig.postUrl != null);
				validationList.add(configuration.AgentConfig.Trap != null);
				for (boolean item : validationList) {
					if (!item) {
						logVerbose("config is not valid!!!");
						result = false;
						break;
					}
				}
				// The expiry check runs last because getConfigTimeToExpire reads AgentConfig,
				// which the earlier checks guarantee is present.
				if(result && getConfigTimeToExpire(configuration.AgentConfig) <= 0L){
					result = false;
				}
			}
			return result;
		}

		/*
		 * SEND CODE
		 */
		private List<IPacket> send(List<IPacket> packetsToSend, String url) {
			// Returns null when the URL or body is empty, the whole input list on HTTP 200, and an
			// empty list otherwise. QueueConsumeTask treats anything smaller than its input as a
			// failure.
			List<IPacket> successfullySent = new ArrayList<IPacket>();
			StringBuilder errors = new StringBuilder();
			// The number is substituted here, at send time, so prepareMessage leaves the
			// placeholder in place.
			String tempXml = prepareMessage(packetsToSend).replace("{MESSAGE_NUMBER}", "" + messageNumber);
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tempXml)) {
				logError("Errore nell' url o nel XML da mandare.");
				return null;
			}
			try {
				logVerbose("Invio [" + url + "] dati [" + tempXml + "]..");
				try {
					// The cast requires an https URL; an http URL throws ClassCastException, which
					// the catch below logs, and the send counts as failed.
					HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
					//CHIAMATA ALLA FACTORY X operazioni TLS
					connection.setSSLSocketFactory(new TLSSocketFactory());
					// Connect and read each get 60 s, so one stalled send can hold the queue task
					// for up to two minutes.
					connection.setConnectTimeout(60000);
					connection.setReadTimeout(60000);
					// Redirects are not followed, so a 3xx reply counts as a failure and the batch
					// is retried later.
					connection.setInstanceFollowRedirects(false);
					connection.setRequestProperty("Content-Type", "text/xml");
					// setRequestProperty replaces an earlier value for the same key, so the header
					// sent is the SOAP XML type.
					connection.setRequestProperty("Content-Type","application/soap+xml;charset=UTF-8");
					// AUTHENTICATION HEADER (METRICS AUTH HASH)
					String msgAuthHash = HashUtilitiy.getHashCodeMsg(tempXml);
					if (!TextUtils.isEmpty(msgAuthHash)) {
						connection.setRequestProperty("mobile-auth-token", msgAuthHash);
					}
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream os = null;
					DataOutputStream writer = null;
					try {
						os = connection.getOutputStream();
						writer = new DataOutputStream(os);
						writer.write(tempXml.getBytes("UTF-8"));
					} catch (Exception e) {
						// a failed write is ignored: the response code decides the outcome
					} finally {
						if (writer != null) {
							writer.flush();
							writer.close();
						}
						if (os != null) {
							os.close();
						}
					}
					// Only status 200 counts as success; every other code, including other 2xx
					// codes, leaves the packets queued.
					int responseCode = connection.getResponseCode();
					if (responseCode == 200) {
						return packetsToSend;
					}
					errors.append("http error: " + responseCode);
				} catch (SocketTimeoutException e) {
					logError("" + e);
				} catch (UnknownHostException e) {
					logError("" + e);
				} catch (IOException e) {
					logError("" + e);
				} catch (Exception e) {
					logError("" + e);
				}
			} catch (Exception e) {
				logError("Errore durante l' invio della POST in rete: " + e);
			}
			return successfullySent;
		}

		private String prepareMessage(List<IPacket> list) {
			// Header template: fixed device fields are substituted next, message number later in
			// send, and traps then reports at the end.
			String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>  <Message xmlns=\"" + xmlNameSpace
					+ "\"  v=\"1\"           num=\"{MESSAGE_NUMBER}\"           appVersion=\"{APP_VERSION}\"           osVersion=\"{OS_VERSION}\"           deviceModel=\"{DEVICE_MODEL}\"           deviceId=\"{DEVICE_ID}\">           {TRAPS}          {REPORTS} </Message> ";
			// Values are inserted as they are, so they must already be valid inside an XML
			// attribute.
			String result = head.replace("{APP_VERSION}", appVersion).replace("{OS_VERSION}", osVersion).replace("{DEVICE_MODEL}", deviceModel).replace("{DEVICE_ID}", deviceId);

			List<IPacket> traps = new ArrayList<IPacket>();
			List<IPacket> reports = new ArrayList<IPacket>();
			// Every non-Trap packet is cast to ReportSession, so the buffer may hold only those
			// two kinds; traps come first in the output whatever their order in the list.
			for (IPacket item : list) {
				if (item instanceof Trap) {
					traps.add((Trap) item);
				} else {
					reports.add((ReportSession) item);
				}
			}
			return result.replace("{TRAPS}", addIPacket(traps)).replace("{REPORTS}", addIPacket(reports));
		}

		/*
		 * CONFIGURATION CODE
		 */
		class ConfigTask extends AsyncTask<String, Void, Configuration> {

			/**
			 * Downloads the configuration on a background thread, using only the first argument as
			 * the URL.
			 */
			@Override
			protected Configuration doInBackground(String... urls) {
				String url = urls[0];
				// Starts from defaultConfiguration, so a network error, an unparsable reply or one
				// that fails isConfigValid returns that fallback instead.
				Configuration configuration = defaultConfiguration;
				// An empty or null response leaves the fallback in place, because parsing is
				// skipped.
				String response = null;
				HttpsURLConnection connection = null;
				try {
					// Opening the connection from a plain http URL throws at the cast and is
					// caught below, leaving the fallback.
					connection = (HttpsURLConnection) new URL(url).openConnection();
					//CHIAMATA ALLA FACTORY X operazioni TLS
					connection.setSSLSocketFactory(new TLSSocketFactory());
					connection.setConnectTimeout(60000);
					connection.setReadTimeout(60000);
					connection.setInstanceFollowRedirects(false);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.setRequestProperty("Accept", "application/json");
					connection.setRequestProperty("charset", "utf-8");
					connection.setRequestMethod("GET");
					connection.setDoOutput(false);
					// The request is a plain GET; setDoOutput(false) keeps it from carrying a
					// body.
					connection.connect();
					response = setJSONPayload(connection);
				} catch (SocketTimeoutException e) {
					logError("" + e);
				} catch (UnknownHostException e) {
					logError("" + e);
				} catch (IOException e) {
					logError("" + e);
				} catch (Exception e) {
					logError("" + e);
				}
				if (!TextUtils.isEmpty(response)) {
					try {
						// A parsed but invalid reply is discarded, so a reply that is expired, has
						// a zero interval or has no postUrl cannot replace the fallback.
						Configuration downloaded = new Gson().fromJson(response, Configuration.class);
						if (isConfigValid(downloaded)) {
							configuration = downloaded;
						}
					} catch (Exception e) {
						logError("" + e);
					}
				}
				return configuration;
			}

			/**
			 * Returns the response body, or an empty string when reading fails. For status 400 and
			 * above the error stream is read, and the NullPointerException catch covers the case
			 * where getErrorStream returns null.
			 */
			private String setJSONPayload(HttpURLConnection connection) {
				String response = "";
				try {
					int status = connection.getResponseCode();
					InputStream is;
					// For status 400 and above the error body is read instead, and it then reaches
					// Gson. If it does not parse or is not valid, the default configuration is kept.
					if (status >= 400) {
						is = connection.getErrorStream();
					} else {
						is = connection.getInputStream();
					}
					// The helper closes the stream in its finally block, so the later close has
					// nothing left to do.
					response = _convertStreamToString(is);
					connection.disconnect();
					is.close();
				} catch (IOException e) {
					logError("" + e);
				} catch (NullPointerException e) {
					logError("" + e);
				}
				return response;
			}

			/**
			 * Reads the stream line by line and adds "\n" after each line, so "a\r\nb" becomes
			 * "a\nb\n". The reader uses the platform default charset, which on Android is UTF-8.
			 */
			private String _convertStreamToString(InputStream is) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
				} catch (IOException e) {
					logError("" + e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						logError("" + e);
					}
				}
				return sb.toString();
			}

			/**
			 * Runs on the main thread once the download finishes, and replaces a null result with
			 * the built-in default, so a configuration is always applied.
			 */
			@Override
			protected void onPostExecute(Configuration configuration) {
				super.onPostExecute(configuration);
				// The field is assigned before setConfiguration, which assigns it again and then
				// rearms the timer at the new event interval.
				MetricsKit.this.configuration = configuration != null ? configuration : getDefaultLocalConfiguration();
				setConfiguration(MetricsKit.this.configuration);
				logVerbose("Configuration download terminated. (" + (configuration == null ? "error while downloading - using default config" : "success") + ")");
				onConfigurationChanged();
			}

		}

		/**
		 * Parses and validates without touching any state; it returns null for empty JSON,
		 * unparsable JSON or a configuration that fails isConfigValid.
		 */
		public Configuration getConfigurationFromJson(String json) {
			Configuration result = null;
			if (!TextUtils.isEmpty(json)) {
				try {
					Configuration temp = new Gson().fromJson(json, Configuration.class);
					if (isConfigValid(temp)) {
						result = temp;
					}
				} catch (Exception e) {
					logError("" + e);
				}
			}
			return result;
		}

		/**
		 * Applies a JSON configuration synchronously. Valid JSON becomes active and is kept as
		 * jsonConfiguration. JSON that parses but fails validation is replaced by the built-in
		 * default and its text. Empty JSON does nothing at all.
		 */
		private void setConfigFileJson(String json) {
			if (!isValid) {
				return;
			}
			if (!TextUtils.isEmpty(json)) {
				Configuration temp = null;
				try {
					temp = new Gson().fromJson(json, Configuration.class);
					// A parse exception skips both branches, so the previous configuration and
					// JSON stay in place, while setConfiguration still rearms the timer below.
					if (!isConfigValid(temp)) {
						//JSON ERRATO, LO SOSTITUISCO CON IL DEFAULT
						configuration = getDefaultLocalConfiguration();
						getDefaultLocalConfiguration();
				        // Stores the text of the built-in default, so getJsonConfiguration matches
				        // the configuration that just became active.
				        jsonConfiguration = "{\n" +
					            "  \"AgentConfig\": {\n" +
					            "    \"eventInterval\": \"2000\",\n" +
					            "    \"retryInterval\": \"60000\",\n" +
					            "    \"expire\": \"0\",\n" +
					            "    \"timerFast\":\"5000\",\n" +
					            "    \"timerMedium\":\"10000\",\n" +
					            "    \"timerSlow\":\"300000\",\n" +
					            "    \"sendReport\":\"YES\",     \n" +
					            "    \"postUrl\": \"https://metrics.example:10602/tdc/logEvent\",\n" +
					            "    \"Trap\": [\n" +
					            "      {\n" +
					            "        \"type\": \"login\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"logout\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"startCall\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"stopCall\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"errorCall\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"eventCall\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"register\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"unregister\",\n" +
					            "        \"rttLimit\": \"5000\",\n" +
					            "        \"level\": \"INFO\"\n" +
					            "      },\n" +
					            "      {\n" +
					            "        \"type\": \"userInfo\",\n" +
					            "        \"Subtype\": [\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"applicationStart\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"applicationClose\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"applicationBackground\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"applicationForeground\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"chiama\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"contatti\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"dettaglioContatto\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"recenti\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"servizi\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "\t\t  {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"segreteria\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "\t\t  {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"bloccoChiamate\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"trasferimentoChiamate\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"informazioni\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"condizioniServizio\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "\t\t  {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"istruzioniUso\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"assistenza\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"preferenze\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          },\n" +
					            "          {\n" +
					            "            \"id\": \"state\",\n" +
					            "            \"value\": \"login\",\n" +
					            "            \"enable\": \"YES\"\n" +
					            "          }\n" +
					            "        ]\n" +
					            "      }\n" +
					            "    ]\n" +
					            "  }\n" +
					            "}";
					} else {
						// Only a configuration that passes isConfigValid reaches this branch.
						configuration = temp;
						//CONFIG VALIDA
						jsonConfiguration = json;
					}
				} catch (Exception e) {
					logError("" + e);
				}
				// Runs after every non-empty input, including the exception path, and restarts the
				// timer with whatever configuration is now active.
				setConfiguration(configuration);
				logVerbose("Configuration download terminated. (" + (null != temp ? "success" : "error while downloading - using default config") + ")");
				onConfigurationChanged();
			}
		}

		/**
		 * Starts the download asynchronously; the configuration and timer change later, in
		 * ConfigTask.onPostExecute.
		 */
		private void setConfigUrl(String strUrl) {
			if (!isValid) {
				return;
			}
			// The device query parameters are appended before the request.
			String url = editConfigUrl(strUrl);
			logVerbose("configUrl metrics: " + url);
			new ConfigTask().execute(url);
		}

		/**
		 * Appends device and network details as query parameters. Example: "base" becomes
		 * "base?connectivity=…&deviceId=…", and "base?x=1" becomes "base?x=1&connectivity=…".
		 * Connectivity and carrierId are appended without URL encoding, while the other values are
		 * encoded as UTF-8.
		 */
		private String editConfigUrl(String url) {
			try {
				// Concatenating with "" turns a null argument into the text "null" instead of
				// throwing.
				url = "" + url;
				url = url.trim();
				url += (url.indexOf('?') < 0) ? "?" : "&";
				url += "connectivity=" + getConnectivityType().toString();
				// carrierId is left out when getMnc returns null or empty, such as when no SIM is
				// ready.
				if (!TextUtils.isEmpty(getMnc())) {
					url += "&carrierId=" + getMnc();
				}
				url += "&deviceId=" + URLEncoder.encode(deviceId, "UTF-8");
				url += "&appVersion=" + URLEncoder.encode(appVersion, "UTF-8");
				url += "&osVersion=" + URLEncoder.encode(osVersion, "UTF-8");
				url += "&deviceModel=" + URLEncoder.encode(deviceModel, "UTF-8");
				if (mIdentityInfo != null) {
					url += "&cli=" + URLEncoder.encode(mIdentityInfo.getCli(), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				logError("" + e);
			}
			return url;
		}

		/*
		 * UTILITIES
		 */

		public void init(Context ctx, int bufferSize, ConfigurationListener configurationListener) {
			// Must run before any other call. A null context leaves the instance invalid and every
			// guarded method a no-op. The default configuration is stored directly, not through
			// setConfiguration, so the post URL and intervals stay unset until setMetricsConfig
			// applies one.
			if (ctx == null) {
				// INVALID INITIALIZATION
				return;
			} else {
				isValid = true;
			}
			context = ctx;
			// Sizes below 2 are raised to 2, so a requested size of 0 or 1 still gives a usable
			// buffer.
			buffer = new CircularBuffer(bufferSize < 2 ? 2 : bufferSize);
			appVersion = Utility.getApplicationVersionAndName(context);
			osVersion = "Android " + Build.VERSION.RELEASE;
			deviceModel = Utility.getDeviceModel();
			// The field already holds the placeholder here, so this keeps it unless it had been
			// emptied.
			deviceId = getDeviceId();
			// Reads the counter stored by close, so message numbers continue from the last
			// session; it is 0 on first use.
			messageNumber = getSavedMessageNumber();
			xmlNameSpace = "http://namespace.example/agent/Message";
			this.configurationListener = configurationListener;
			configuration = getDefaultLocalConfiguration();
		}

		public static void setLogLevel(int level) {
			MetricsKitLog.setLoggingLevel(0);
		}

		/**
		 * Turning this off keeps the current id unless it is empty, so a MAC address set earlier
		 * stays in place.
		 */
		public void setAlwaysUseMacAddrAsDeviceId(boolean enabled) {
			if (enabled) {
				deviceId = Utility.getMacAddress(context);
			} else {
				deviceId = getDeviceId();
			}
		}

		/**
		 * Empty JSON or JSON that fails validation gives the built-in default. A parse exception
		 * leaves the previous value, possibly null, and ConfigTask.onPostExecute then falls back
		 * to the built-in default.
		 */
		public void setDefaultConfiguration(String json) {
			if (!TextUtils.isEmpty(json)) {
				try {
					defaultConfiguration = new Gson().fromJson(json, Configuration.class);
					if (!isConfigValid(defaultConfiguration)) {
						defaultConfiguration = getDefaultLocalConfiguration();
					}
				} catch (Exception e) {
					logError("" + e);
				}
			} else {
				defaultConfiguration = getDefaultLocalConfiguration();
			}
		}

		/**
		 * Parses the embedded JSON on every call, so each caller gets a new object. Its expire of
		 * "0" never expires, and the quoted numbers are read by Gson into the numeric fields.
		 */
		public static Configuration getDefaultLocalConfiguration() {
			String defaultLocalConfiguration = "{\n" +
				            "  \"AgentConfig\": {\n" +
				            "    \"eventInterval\": \"2000\",\n" +
				            "    \"retryInterval\": \"60000\",\n" +
				            "    \"expire\": \"0\",\n" +
				            "    \"timerFast\":\"5000\",\n" +
				            "    \"timerMedium\":\"10000\",\n" +
				            "    \"timerSlow\":\"300000\",\n" +
				            "    \"sendReport\":\"YES\",     \n" +
				            "    \"postUrl\": \"https://metrics.example:10602/tdc/logEvent\",\n" +
				            "    \"Trap\": [\n" +
				            "      {\n" +
				            "        \"type\": \"login\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"logout\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"startCall\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"stopCall\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"errorCall\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"eventCall\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"register\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"unregister\",\n" +
				            "        \"rttLimit\": \"5000\",\n" +
				            "        \"level\": \"INFO\"\n" +
				            "      },\n" +
				            "      {\n" +
				            "        \"type\": \"userInfo\",\n" +
				            "        \"Subtype\": [\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"applicationStart\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"applicationClose\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"applicationBackground\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"applicationForeground\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"chiama\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"contatti\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"dettaglioContatto\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"recenti\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"servizi\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "\t\t  {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"segreteria\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "\t\t  {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"bloccoChiamate\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"trasferimentoChiamate\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"informazioni\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"condizioniServizio\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "\t\t  {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"istruzioniUso\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"assistenza\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"preferenze\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          },\n" +
				            "          {\n" +
				            "            \"id\": \"state\",\n" +
				            "            \"value\": \"login\",\n" +
				            "            \"enable\": \"YES\"\n" +
				            "          }\n" +
				            "        ]\n" +
				            "      }\n" +
				            "    ]\n" +
				            "  }\n" +
				            "}";
			// Gson reads numeric strings such as "2000" into numeric fields, so the quoted values
			// load as numbers.
			return new Gson().fromJson(defaultLocalConfiguration, Configuration.class);
		}

		/**
		 * The same JSON serves as the download fallback and, when no URL is given, as the active
		 * configuration.
		 */
		public void setMetricsConfig(String configUrl, String json) {
			setDefaultConfiguration(json);
			// The prefix test is case-sensitive, and "https" also matches it; any other value is
			// treated as having no URL.
			if (!TextUtils.isEmpty(configUrl) && configUrl.startsWith("http")) {
				setConfigUrl(configUrl);
			} else {
				setConfigFileJson(json);
			}
		}

		public void setMessageNamespace(String namespace) {
			xmlNameSpace = namespace;
		}

		/*
		 * REPORT CODE
		 */
		public ReportSession openReport() {
			// Creates a report with the current identity info attached, even before init; nothing
			// is queued until closeReport receives it.
			ReportSession ret = new ReportSession();
			ret.setIdentityInfo(mIdentityInfo);
			if (!isValid) {
				return ret;
			}
			logVerbose("Aperto un nuovo Report.");
			setStatus("Aperto un nuovo Report.");
			return ret;
		}

		public void closeReport(ReportSession report) {
			if (!isValid) {
				return;
			}
			// A null report is ignored; otherwise it is closed before queuing, so later changes to
			// it still reach the same queued object.
			if (report != null) {
				report.close();
				buffer.insert(report);
				launchTimerIfNeeded();
				logVerbose("Aggiunto il Report in coda.");
				setStatus("Aggiunto il Report in coda.");
			}
		}

		/*
		 * TRAP CODE
		 */
		public void trap(Trap trap) {
			// Adds network, user and identity details to a valid trap, plus any custom XML and
			// hardware flag, then queues it and arms the timer. Before init it returns without
			// doing anything.
			if (!isValid) {
				return;
			}
			if (trap.isValid()) {
				// Network details are taken when the trap is queued, not when it is sent, so they
				// describe the moment of the event.
				trap.setNetworkInformation(new NetworkInformation(getMobileOperator(), getMobileApn(), getConnectivityType().getCurrentConnectedInterface().toString(),getMnc()));
				trap.setUserInformation(new User(getUsername(),getToken()));
				trap.setIdentityInfo(mIdentityInfo);
				if (!TextUtils.isEmpty(customXml)) {
					trap.addXml(customXml);
				}
				if (isEnabledHwPerfInfo) {
					trap.enableHwPerfInfo();
				}
				// Traps that fail isValid never reach the buffer; they are only logged.
				buffer.insert(trap);
				launchTimerIfNeeded();
				logVerbose("Aggiunta una Trap in coda.");
				setStatus("Aggiunta una Trap in coda.");
			} else {
				logError("invalid Trap, discard");
			}
		}

		/**
		 * Cancels any pending tick before posting a new one, so at most one tick is scheduled at a
		 * time.
		 */
		private void launchTimer(int interval) {
			if (timer == null) {
				// new Handler() binds to the calling thread's Looper, so the first call must come
				// from a thread that has one.
				timer = new Handler();
			}
			timer.removeCallbacks(elaborationCallback);
			timer.postDelayed(elaborationCallback, interval);
			String statusString = "Rischedulo il timer, tra " + (eventIntervalMsec / 1000) + " secs..";
			logVerbose(statusString);
			setStatus(statusString);
		}

		private class QueueConsumeTask extends MetricsAsyncTask<Void, Void, Object[]> {

			/**
			 * Sends one batch per tick. It returns {success flag, number of packets attempted},
			 * where the count is -1 when nothing was sent. An empty buffer, or one whose packets
			 * were all filtered out, counts as success, so the normal interval applies.
			 */
			@Override
			protected Object[] doInBackground(Void... params) {
				logVerbose("Estrazione dei pacchetti dalla coda..");
				List<IPacket> packets = buffer.getAll();
				int successfullySent = -1;
				logVerbose(packets.size() + " pacchetti da elaborare.");
				boolean returnValue = true;
				if (packets.size() > 0) {
					List<IPacket> packetsToSent = new ArrayList<IPacket>();
					for (IPacket item : packets) {
						IPacket temp = configurationCheck(item);
						if (temp != null) {
							packetsToSent.add(temp);
						} else {
							// Filtered-out packets are marked done at once, so they are dropped
							// instead of being re-checked on every tick.
							buffer.markAsDone((item.getId()));
						}
					}
					if (packetsToSent.size() > 0) {
						for (IPacket packet : packetsToSent) {
							// Packets that already have a number keep it, so a batch retried later
							// still carries its first message number.
							if (!packet.hasPacketNumber()) {
								packet.setPacketNumber(messageNumber);
							}
						}
						successfullySent = packetsToSent.size();
						List<IPacket> list = send(packetsToSent, metricsKitServerUrl);
						// Success requires every packet back; a partial or null result counts as
						// failure, leaves the whole batch queued and selects the retry interval.
						returnValue = list != null && packetsToSent.size() == list.size();
						if (returnValue) {
							List<UUID> ids = new ArrayList<UUID>();
							for (IPacket packet : list) {
								ids.add(packet.getId());
							}
							// Only delivered packets are removed, so after a failure the next tick
							// re-sends the same packets, together with any added since.
							buffer.markAsDone(ids);
						}
					}
				}
				return new Object[] { returnValue, successfullySent };
			}

			/**
			 * Runs on the main thread and picks the next delay from the outcome. Example: with
			 * intervals 2000 and 60000, a failed send reschedules in 60 s. An empty buffer cancels
			 * the tick and nulls the timer, so the next insert restarts it.
			 */
			@Override
			protected void onPostExecute(Object[] result) {
				boolean okSent = (Boolean) result[0];
				int packets = (Integer) result[1];
				String packetsString = "";
				if (packets > -1) {
					packetsString = packets + " pacchetti elaborati. ";
				}
				int interval = okSent ? eventIntervalMsec : retryIntervalMsec;
				List<IPacket> packetList = buffer.getAll();
				String statusString;
				if (packetList != null && packetList.size() > 0) {
					statusString = packetsString + "Prossima elaborazione tra " + (interval / 1000) + " secs..";
					launchTimer(interval);
				} else {
					if (timer != null) {
						timer.removeCallbacks(elaborationCallback);
					}
					// Nulling the handler is what lets launchTimerIfNeeded start a new cycle when
					// the next packet arrives.
					timer = null;
					statusString = packetsString + "Nessun pacchetto. Stop timer.";
				}
				logVerbose(statusString);
				setStatus(statusString);
			}
		}

		/**
		 * Returns 0 when nothing has been saved yet.
		 */
		private int getSavedMessageNumber() {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
			int res = prefs.getInt("messageNumber", 0);
			logVerbose("Ultimo message number salvato: " + res);
			return res;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		/**
		 * Sets the key HashUtilitiy uses for the mobile-auth-token header of each send; when the
		 * resulting hash is empty, the header is left out.
		 */
		public void setKeyHash(String hash) {
			HashUtilitiy.setHashCode(hash);
		}

		/**
		 * Runs one tick synchronously, which increments the number and starts an asynchronous
		 * send, and then saves the number. The send itself finishes after this method returns.
		 */
		public void close() {
			if (!isValid) {
				return;
			}
			logVerbose("Closing..");
			elaborationCallback.run();
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// commit writes synchronously, so the number is on disk before close returns.
			edit.putInt("messageNumber", messageNumber);
			edit.commit();
		}

		/**
		 * Sequences are on only when a configuration with AgentConfig exists and its sequences
		 * value is above 0.
		 */
		public boolean areSequencesEnabled() {
			if (configuration != null) {
				AgentConfiguration agentConfig = configuration.AgentConfig;
				if (agentConfig != null) {
					int seqInterval = agentConfig.sequences;

					return seqInterval > 0;
				}
			}
			return false;
		}
	/**
	 * Returns the milliseconds left before expiry, where 0 or less means expired. A missing or
	 * empty string gives -1. Exactly "0" gives 1, meaning the configuration never expires. An
	 * unparsable date gives -1.
	 */
	public long getConfigTimeToExpire(AgentConfiguration agentConfig){
		// On a device whose default zone is GMT, both parses agree, so an expire one hour ahead
		// gives 3600000.
		long ret = -1L;
		
		if (TextUtils.isEmpty(agentConfig.expire)) {
			return ret;
		} else if (agentConfig.expire.compareTo("0") == 0) {
			// "0" is tested before parsing because it is not a date and would otherwise end as -1.
			return 1L;
		}
		try {
			// No zone is set here, so the expire text is read in the device's default time zone
			// and the trailing Z is matched only as literal text.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date expDate = formatter.parse(agentConfig.expire);
			SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The current time is formatted in the default zone and read back as GMT before being
			// subtracted from the expiry.
			long time = expDate.getTime() - (gmtFormatter.parse(formatter.format(new Date())).getTime());
			if (time > 0L) {
				logVerbose("getConfigTimeToExpire - Config not expired");
			}
			ret = time;
			
		} catch (ParseException e) {
			ret = -1L;
		}
		return ret;
	}
	
	/**
	 * Called after each configuration load with the configuration now active, which can be a
	 * fallback instead of the downloaded one.
	 */
	public interface ConfigurationListener {
		void onConfigurationChanged(Configuration configuration);
	}
	/**
	 * Copies the post URL and intervals out of the configuration and rearms the timer. A tick with
	 * an empty buffer then stops the timer again in QueueConsumeTask.onPostExecute.
	 */
	private void setConfiguration(Configuration config) {
		this.configuration = config;
		logVerbose("Configurazione letta " + (config != null ? " con successo" : "con errori"));
		// A null configuration only updates the field; the URL, intervals and timer keep their
		// previous state.
		if (config != null) {
			metricsKitServerUrl = config.AgentConfig.postUrl;
			logVerbose("networkAgentServerUrl; " + metricsKitServerUrl);
			eventIntervalMsec = config.AgentConfig.eventInterval;
			logVerbose("eventIntervalMsec; " + eventIntervalMsec);
			retryIntervalMsec = config.AgentConfig.retryInterval;
			logVerbose("retryIntervalMsec; " + retryIntervalMsec);
			logVerbose("Starting..");
			launchTimer(eventIntervalMsec);
		}
	}
	/**
	 * Applies to traps and reports created afterwards and to the cli parameter of later
	 * configuration URLs.
	 */
	public void setIdentityInfo(String cli, String assetId) {
			mIdentityInfo = new IdentityInfo(cli, assetId);
	}

	private void logError(String in) {
		MetricsKitLog.e(in);
	}

	private void logVerbose(String in) {
		MetricsKitLog.v(in);
	}

	private void onConfigurationChanged() {
		configurationListener.onConfigurationChanged(configuration);
	}
	
	/**
	 * Traps read operator, APN, username and token from this object when they are queued.
	 */
	public void setIMobileUserInformations(IMobileUserInformations authenticationInfos) {
		this.authenticationInfos = authenticationInfos;
	}

	/**
	 * Replaces any earlier fragment; an empty value stops traps from receiving one.
	 */
	public void addXml(String xml) {
			this.customXml = xml;
		}

	/**
	 * Only traps queued after this call are affected.
	 */
	public void alwaysEnableHwPerfInfo() {
		isEnabledHwPerfInfo = true;
	}

	public void alwaysDisableHwPerfInfo() {
		isEnabledHwPerfInfo = false;
	}
	
	public void setStatusListener(IOnStatus listener) {
		statusListener = listener;
	}

	/**
	 * Status strings go to the listener directly on the calling thread; without a listener they
	 * are dropped.
	 */
	private void setStatus(String msg) {
		if (statusListener != null) {
			statusListener.run(msg);
		}
	}
	public Configuration getConfiguration() {
		return configuration;
	}

	public boolean isValid() {
		return isValid;
	}
	
	/**
	 * Null until setConfigFileJson has applied a configuration.
	 */
	public String getJsonConfiguration() {
		return jsonConfiguration;
	}
	public String getVersion() {
		return "1.2";
	}
}
