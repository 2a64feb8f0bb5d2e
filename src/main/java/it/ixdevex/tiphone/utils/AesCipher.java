/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing Base64 text
 * when encrypting and taking Base64 text when decrypting. Both public methods route through crypt,
 * which copies the password's UTF-8 bytes into a 32-byte key buffer and the IV string's bytes into
 * a 16-byte IV buffer, then initialises the one shared Cipher. The key, IV and Cipher are instance
 * fields rewritten on every call, so calls on one instance must not overlap across threads.
 */
package it.ixdevex.tiphone.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private static final String LOG_TAG = AesCipher.class.getCanonicalName();

	private enum EncryptMode {
		ENCRYPT, DECRYPT;
	}

	Cipher cipher;
	/**
	 * Holds 32 bytes, the AES-256 key size. A password longer than 32 UTF-8 bytes is cut to its
	 * first 32, and a shorter one is padded with zero bytes.
	 */
	byte[] key = new byte[32];

	/**
	 * Sized to the 16-byte AES block, which is the IV length CBC requires.
	 */
	byte[] iv = new byte[16];

	public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Fails here, rather than on first use, if the platform lacks this transformation.
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	/**
	 * Encrypts or decrypts the string
	 * 
	 * @param input
	 *            text to encrypt or decrypt
	 * @param password
	 *            used for generating the AES key
	 * @param mode
	 *            ENCRYPT or DECRYPT
	 * @param iv
	 *            Initialization Vector String: up to 16 bytes are used
	 * @return String cipher or clear text
	 */
	private String crypt(String input, String password, EncryptMode mode, String iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		String out = "";
		int len = password.getBytes("UTF-8").length; // length of the key	provided

		int len2 = iv.getBytes("UTF-8").length;
		
		// Clamps the copy length to the buffer. For example, a 40-byte password copies 32 bytes,
		// and a 20-byte password copies 20 bytes, leaving bytes 20 to 31 at zero.
		int lastLen = password.getBytes("UTF-8").length > key.length ? key.length: len;
		
		int lastLen2 = iv.getBytes("UTF-8").length > this.iv.length ? this.iv.length: len2;
		
		// The key buffer is reused between calls, so it must be cleared first. Without this, a
		// short password would inherit trailing bytes from an earlier, longer one.
		Arrays.fill(key, (byte) 0);
		System.arraycopy(password.getBytes("UTF-8"), 0, key, 0, lastLen);
		System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, lastLen2);
		SecretKeySpec keyS = new SecretKeySpec(key, "AES");

		IvParameterSpec ivParameterSpec = new IvParameterSpec(this.iv);

		// Encryption pads the UTF-8 bytes up to a multiple of 16. Android's Base64.DEFAULT then
		// wraps lines and adds a trailing newline to the output.
		if (mode.equals(EncryptMode.ENCRYPT)) {
			cipher.init(Cipher.ENCRYPT_MODE, keyS, ivParameterSpec);
			byte[] plainTextBytes = input.getBytes("UTF-8");
			byte[] cipherText = cipher.doFinal(plainTextBytes);
			// Convert to Base64 format
			out = Base64.encodeToString(cipherText, Base64.DEFAULT);
		}
		// Decryption reverses the steps: it decodes the Base64, then doFinal removes the padding.
		// A wrong key or corrupted text usually surfaces as a BadPaddingException thrown to the
		// caller.
		if (mode.equals(EncryptMode.DECRYPT)) {
			cipher.init(Cipher.DECRYPT_MODE, keyS, ivParameterSpec);
			// Decode from String to byte[]
			byte[] cipherText = Base64.decode(input.getBytes(), Base64.DEFAULT);
			byte[] cipherTextBytes = cipher.doFinal(cipherText);
			out = new String(cipherTextBytes);
		}

		return out;
	}

	/**
	 * Public method, encrypt a plainText using the key
	 */
	public String encrypt(String plainText, String key)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		byte[] iv = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		String siv = new String(iv);
		// decrypt builds its IV the same way, which it must: text only round-trips when both sides
		// use the same password and IV.
		return crypt(plainText, key, EncryptMode.ENCRYPT, siv);
	}

	/**
	 * Public method, decrypt the cipherText using the key
	 */
	public String decrypt(String cipherText, String key)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		byte[] iv = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		String siv = new String(iv);
		return crypt(cipherText, key, EncryptMode.DECRYPT, siv);

	}




}
