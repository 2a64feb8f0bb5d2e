package it.ixdevex.secure_player.metrics_core.export;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the message body for the "mobile-auth-token" header: HMAC-SHA256 of the body with the key
 * set through MetricsKit.setKeyHash, in lowercase hex. Without a key nothing is signed.
 */
public class HashUtilitiy {

	private static String hashCode;

	public static void setHashCode(String hash) {
		hashCode = hash;
	}

	/**
	 * Returns "" when no key is set or signing fails, so the header is left out.
	 */
	public static String getHashCodeMsg(String msg) {
		if (hashCode == null || hashCode.length() == 0 || msg == null) {
			return "";
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(hashCode.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(msg.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			MetricsKitLog.e("" + e);
			return "";
		}
	}
}
