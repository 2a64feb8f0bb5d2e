// Stands in for the voicemail (embox) REST server, which cannot be had here. It serves only the
// paths the app calls (embox/VoiceMailClient through rest/RestRequest) and the promo banner image
// (model/BannerLoader; a placeholder, banner.jpg beside this file), over plain http on 127.0.0.1 (any free port), with Basic authentication.
// Each line's mailbox lives in memory and every answer is computed from it and from the request
// headers (X-PIN, X-PWD, X-NewPIN, X-SMSDestNum, X-FixNotType, X-EnableECC, X-FirstAcc, X-ENHANCED).
// A line has no mailbox until createMailbox is called for it; until then it is answered as a line
// without the service (error "003"). Replies are JSON objects: errors as
// {"requestError":{"errorCode":...}}, updates and deletions as an empty 200.
// Run it alone with: java it.ixdevex.voicemailserver.VoicemailServer user password [msisdn[:from,...]]...
package it.ixdevex.voicemailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicemailServer {

	/** Error codes of the embox protocol, as the app's ErrorCode reads them. */
	static final String USER_NOT_FOUND = "003";
	static final String WRONG_PIN = "004.1";
	static final String WRONG_PASSWORD = "004.2";
	static final String MESSAGE_NOT_FOUND = "006";

	/** The PIN a new mailbox has until its owner sets one. */
	public static final String DEFAULT_PIN = "1234";
	/** Voice and call-without-message capacities of a mailbox. */
	static final int MAX_MESSAGES = 30;

	/** One message in a mailbox; a null audio makes it a call without message (ECC). */
	static class Message {
		final String id;
		final String from;
		final Date date;
		final byte[] audio;
		boolean seen;

		Message(String id, String from, Date date, byte[] audio) {
			this.id = id;
			this.from = from;
			this.date = date;
			this.audio = audio;
		}
	}

	/** The state of one line's mailbox. */
	static class Mailbox {
		final boolean flat;
		String pin = DEFAULT_PIN;
		String password;
		String firstAccess = "11";
		String smsDestNumber = "";
		String fixNotType = "3";
		String ecc = "false";
		final Map<String, Message> messages = new LinkedHashMap<String, Message>();

		Mailbox(boolean flat) {
			this.flat = flat;
		}
	}

	private final HttpServer server;
	private final String authorization;
	private final Map<String, Mailbox> mailboxes = new ConcurrentHashMap<String, Mailbox>();
	private final SecureRandom random = new SecureRandom();
	private final byte[] bannerImage;
	private int lastId = 0;
	/** No promo until setPromo is called: a window that ended long ago. */
	private String promoStart = "19700101+0000";
	private String promoEnd = "19700101+0000";

	public VoicemailServer(String username, String password) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		try (java.io.InputStream banner = VoicemailServer.class.getResourceAsStream("banner.jpg")) {
			this.bannerImage = banner.readAllBytes();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address the app joins "{msisdn}/..." to. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/embox/";
	}

	/** Where the banner image of the given file name is served. */
	public String bannerUrl(String fileName) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/banner/" + fileName;
	}

	public void stop() {
		server.stop(0);
	}

	/** Activates the service on a line: FLAT ("memvoipabb") or pay per use ("memvoipppu"). */
	public synchronized void createMailbox(String msisdn, boolean flat) {
		Mailbox box = new Mailbox(flat);
		box.password = newPassword();
		mailboxes.put(msisdn, box);
	}

	/** Ends the service on a line: the line is again one without a mailbox. */
	public synchronized void removeMailbox(String msisdn) {
		mailboxes.remove(msisdn);
	}

	/**
	 * Leaves a message in a line's mailbox; a null audio leaves a call without message. A null
	 * caller is an anonymous one. Returns the message id.
	 */
	public synchronized String leaveMessage(String msisdn, String from, byte[] audio) {
		String id = String.valueOf(++lastId);
		mailboxes.get(msisdn).messages.put(id, new Message(id, from, new Date(), audio));
		return id;
	}

	/** Sets the promo window, as days "yyyyMMdd" plus zone offset, e.g. "20261201+0100". */
	public synchronized void setPromo(String start, String end) {
		this.promoStart = start;
		this.promoEnd = end;
	}

	/** What a line's owner set through the app, by the header that sets it. */
	public synchronized Map<String, String> profile(String msisdn) {
		Mailbox box = mailboxes.get(msisdn);
		Map<String, String> profile = new LinkedHashMap<String, String>();
		profile.put("X-NewPIN", box.pin);
		profile.put("X-SMSDestNum", box.smsDestNumber);
		profile.put("X-FixNotType", box.fixNotType);
		profile.put("X-EnableECC", box.ecc);
		profile.put("X-FirstAcc", box.firstAccess);
		return profile;
	}

	/** The ids of the messages a line's mailbox holds now. */
	public synchronized List<String> messageIds(String msisdn) {
		return new ArrayList<String>(mailboxes.get(msisdn).messages.keySet());
	}

	private String newPassword() {
		return Long.toHexString(random.nextLong());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			if (path.length == 2 && path[0].equals("banner") && exchange.getRequestMethod().equals("GET")) {
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bannerImage)) + "\"");
				reply(exchange, 200, bannerImage);
			} else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				reply(exchange, 401, new byte[0]);
			} else if (path.length >= 3 && path[0].equals("embox")) {
				JSONObject answer;
				synchronized (this) {
					answer = answer(exchange, path);
				}
				if (answer == null) {
					reply(exchange, 200, new byte[0]);
				} else if (answer.has("requestError")) {
					String code = answer.getJSONObject("requestError").getString("errorCode");
					reply(exchange, code.startsWith("004") ? 401 : 404, answer.toString().getBytes(StandardCharsets.UTF_8));
				} else {
					exchange.getResponseHeaders().set("Content-Type", "application/json");
					reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else {
				reply(exchange, 404, new byte[0]);
			}
		} catch (JSONException e) {
			reply(exchange, 500, new byte[0]);
		}
	}

	/** Computes the answer to an embox call; null is an empty 200. */
	private JSONObject answer(HttpExchange exchange, String[] path) throws JSONException {
		String method = exchange.getRequestMethod();
		String msisdn = path[1];
		String call = path[path.length - 1];
		if (msisdn.equals("0000000000") && call.equals("promoTimeSlot") && method.equals("GET")) {
			return new JSONObject().put("inizio", promoStart).put("fine", promoEnd);
		}
		Mailbox box = mailboxes.get(msisdn);
		if (box == null) {
			return error(USER_NOT_FOUND);
		}
		String enhanced = header(exchange, "X-ENHANCED");
		if (path.length == 3 && call.equals("getPWD") && method.equals("GET")) {
			// The line is known by where the call comes from; "2" asks for a new password.
			if (enhanced.equals("2")) {
				box.password = newPassword();
			}
			return new JSONObject().put("password", box.password).put("firstAccess", box.firstAccess);
		}
		if (!header(exchange, "X-PWD").equals(box.password)) {
			return error(WRONG_PASSWORD);
		}
		boolean basicStatus = path.length == 3 && call.equals("mailBoxStatus") && enhanced.equals("2");
		if (!basicStatus && !header(exchange, "X-PIN").equals(box.pin)) {
			return error(WRONG_PIN);
		}
		if (path.length == 3 && call.equals("mailBoxStatus") && method.equals("GET")) {
			return status(box, !basicStatus);
		}
		if (path.length == 3 && call.equals("allMessageDetails") && method.equals("GET")) {
			JSONObject list = new JSONObject();
			SimpleDateFormat format = new SimpleDateFormat(" EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
			for (Message m : box.messages.values()) {
				String from = m.from == null ? "numero esterno" : m.from;
				list.put(m.id, new JSONObject()
						.put("Subject", (m.audio != null ? "Messaggio vocale da " : "Chiamata senza messaggio da ") + from)
						.put("Date", format.format(m.date))
						.put("Flag", m.seen ? "S" : "U"));
			}
			return new JSONObject().put("messaggi", list);
		}
		if (path.length == 3 && call.equals("userProfileModify") && method.equals("PUT")) {
			Map<String, String> changes = new LinkedHashMap<String, String>();
			for (String name : new String[] {"X-NewPIN", "X-SMSDestNum", "X-FixNotType", "X-EnableECC", "X-FirstAcc"}) {
				if (exchange.getRequestHeaders().containsKey(name)) {
					changes.put(name, header(exchange, name));
				}
			}
			if (changes.containsKey("X-NewPIN")) box.pin = changes.get("X-NewPIN");
			if (changes.containsKey("X-SMSDestNum")) box.smsDestNumber = changes.get("X-SMSDestNum");
			if (changes.containsKey("X-FixNotType")) box.fixNotType = changes.get("X-FixNotType");
			if (changes.containsKey("X-EnableECC")) box.ecc = changes.get("X-EnableECC");
			if (changes.containsKey("X-FirstAcc")) box.firstAccess = changes.get("X-FirstAcc");
			return null;
		}
		if (path.length == 4 && call.equals("message")) {
			Message m = box.messages.get(path[2]);
			if (m == null) {
				return error(MESSAGE_NOT_FOUND);
			}
			if (method.equals("DELETE")) {
				box.messages.remove(m.id);
				return null;
			}
			// Fetching the content is listening to it.
			m.seen = true;
			return new JSONObject().put("Messaggio", m.audio == null ? "NA" : Base64.getEncoder().encodeToString(m.audio));
		}
		return error(USER_NOT_FOUND);
	}

	/** The mailbox status; the full one (X-ENHANCED 1) adds the message ids and counts. */
	private JSONObject status(Mailbox box, boolean full) throws JSONException {
		JSONObject state = new JSONObject()
				.put("firstAccess", box.firstAccess)
				.put("SMSDestNumber", box.smsDestNumber)
				.put("fixedNotificationType", box.fixNotType)
				.put("emptyCallCapService", box.ecc);
		if (full) {
			StringBuilder seen = new StringBuilder();
			StringBuilder unseen = new StringBuilder();
			int voice = 0;
			int ecc = 0;
			for (Message m : box.messages.values()) {
				StringBuilder tuple = m.seen ? seen : unseen;
				tuple.append(tuple.length() == 0 ? "" : " ").append(m.id);
				if (m.audio != null) voice++; else ecc++;
			}
			state.put("tuplaMessaggiSeen", seen.toString())
					.put("tuplaMessaggiUnseen", unseen.toString())
					.put("NumMessVoce", String.valueOf(voice))
					.put("NumMaxMessVoce", String.valueOf(MAX_MESSAGES))
					.put("NumMessEcc", String.valueOf(ecc))
					.put("NumMaxMessEcc", String.valueOf(MAX_MESSAGES));
		}
		return new JSONObject().put("cos", box.flat ? "memvoipabb" : "memvoipppu").put("statoMailbox", state);
	}

	private static JSONObject error(String code) throws JSONException {
		return new JSONObject().put("requestError", new JSONObject().put("errorCode", code));
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null ? "" : value.trim();
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Starts the server and prints its address; each msisdn[:from,...] gets a FLAT mailbox with voice messages from those callers. */
	public static void main(String[] args) throws Exception {
		VoicemailServer vm = new VoicemailServer(args[0], args[1]);
		for (int i = 2; i < args.length; i++) {
			String[] line = args[i].split(":");
			vm.createMailbox(line[0], true);
			if (line.length > 1) {
				for (String from : line[1].split(",")) {
					vm.leaveMessage(line[0], from, ("RIFF audio from " + from).getBytes(StandardCharsets.US_ASCII));
				}
			}
		}
		System.out.println("Voicemail server: " + vm.address() + " banner: " + vm.bannerUrl("banner-app-telefono-no-stc.jpg"));
	}
}
