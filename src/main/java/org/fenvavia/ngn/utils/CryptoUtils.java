/*
 * Encrypts and decrypts strings with AES, using either FIXED_KEY or a 32-byte key derived from the
 * configured GENERAL_APP_ID, and generates keys in the decimal text form that loadKey parses back.
 * Encryption turns the cipher bytes into uppercase hex and then Base64-encodes that text;
 * decryption peels those layers off in reverse. Keys longer than 32 bytes are cut to 32. The one-
 * and two-argument overloads only pick the key and delegate to the byte-array forms.
 */
package org.fenvavia.ngn.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.fenvavia.ngn.b_2;

public class CryptoUtils {

    private static final String TAG = CryptoUtils.class.getCanonicalName();

    public static final String ACTION_RESET_FOR_KEY_ERROR = TAG + ".ACTION_RESET_FOR_KEY_ERROR_EVENT";

    static private final byte [] FIXED_KEY = new byte [] {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    public static String decrypt(String _value)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        return CryptoUtils.decrypt(_value, false);
    }

    public static String encrypt(String _value)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        return CryptoUtils.encrypt(_value, false);
    }

    /**
     * Parses two hex digits per byte, so an odd trailing character is dropped; for example, "1AFF"
     * gives {0x1A, (byte)0xFF}.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String decrypt(String _value, boolean _fixedKey)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        return CryptoUtils.decrypt(_value, _fixedKey ? FIXED_KEY : CryptoUtils.loadKey());
    }

    public static String encrypt(String _value, boolean _fixedKey)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        return CryptoUtils.encrypt(_value, _fixedKey ? FIXED_KEY : CryptoUtils.loadKey());
    }

    /**
     * Null or empty input returns null; otherwise it decodes Base64, parses the hex text,
     * decrypts, and builds the string with the platform default charset.
     */
    public static String decrypt(String _value, byte[] _key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if(TextUtils.isEmpty(_value)){
            return null;
        }
        byte[] result = CryptoUtils.aesDecrypt(CryptoUtils.truncateKey(_key), CryptoUtils.hexToBytes(new String(Base64.decode(_value, Base64.DEFAULT))));
        return new String(result);
    }

    /**
     * Only null maps to null, so an empty string is still encrypted, and its output decrypts back
     * to an empty string.
     */
    public static String encrypt(String _value, byte[] _key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if(_value == null){
            return null;
        }
        byte[] result = CryptoUtils.aesEncrypt(CryptoUtils.truncateKey(_key), _value.getBytes());
        result = CryptoUtils.bytesToHex(result).getBytes();
        return new String(Base64.encodeToString(result, Base64.DEFAULT));
    }

    private static byte[] truncateKey(byte[] key){
        if(key.length>32){
            byte[] tmp = Arrays.copyOfRange(key, 0, 32);
            return tmp;
        }
        else{
            return key;
        }
    }

    /**
     * Writes each key byte as a three-digit unsigned decimal, so bytes 0x07 and 0xFF become
     * "007255". It then pads with "000" to at least 96 characters, the form loadKey reads. A
     * 128-bit key therefore gives 48 digits followed by 48 zeros.
     */
    public static String generateKey() throws NoSuchAlgorithmException, NoSuchProviderException {

        StringBuilder key = new StringBuilder();

        KeyGenerator kg = KeyGenerator.getInstance("AES");
        SecureRandom s = null;
        // Each API level matches exactly one branch, so s is always set before kg.init.
        if(Build.VERSION.SDK_INT>23) {
            s = new SecureRandom();
        }
        else if(Build.VERSION.SDK_INT>=17 && Build.VERSION.SDK_INT<=23){
            s = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }
        else if(Build.VERSION.SDK_INT<17){
            s = SecureRandom.getInstance("SHA1PRNG");
        }

        // Use the largest key size the platform accepts
        try{
            kg.init(256, s);
        }catch (Exception e){
            try{
                kg.init(192, s);
            }catch (Exception e1){
                kg.init(128, s);
            }
        }

        SecretKey skey = kg.generateKey();
        byte[] rawKey = skey.getEncoded();

        int len = rawKey.length;

        for(int i=0; i<len; i++){
            key.append(String.format("%03d", rawKey[i]&0xFF));
        }

        while(key.length()<96){
            key.append("000");
        }
        return key.toString();

    }

    /**
     * Reads GENERAL_APP_ID as consecutive three-digit decimal groups, padded with "000" to 96
     * characters. Each group is cast to a byte, so "255" becomes -1. Only the first 96 characters
     * are used, a non-digit group throws NumberFormatException, and a missing id throws
     * SecurityKeyException 1002.
     */
    private static byte[] loadKey() throws SecurityKeyException {

        byte[] key = new byte[32];
        String appId = b_2.e().b().getString(NgnConfigurationEntry.GENERAL_APP_ID, null);

        if(appId == null){
            throw new SecurityKeyException(1002);
        }

        while(appId.length()<96){
            appId = appId.concat("000");
        }

        for(int i=0; i<32; i++){
            key[i] = (byte)Integer.parseInt(appId.substring((i*3), (i*3)+3));
        }

        return key;
    }

    private static byte[] aesEncrypt(byte[] _key, byte[] _data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(_key, "AES");
        // A plain "AES" transformation leaves the mode and padding to the provider default, so
        // aesDecrypt must resolve to the same default for round trips to work.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(_data);
    }

    private static byte[] aesDecrypt(byte[] _key, byte[] _data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(_key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(_data);
    }

    /**
     * Null gives an empty string; each byte becomes two uppercase hex digits, the form hexToBytes
     * reads back.
     */
    public static String bytesToHex(byte[] bytes)
    {
        if (bytes == null) return "";
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b)
    {
        // b >> 4 sign-extends negative bytes, and & 0xF keeps only the high nibble, so (byte)0xAB
        // yields "AB".
        sb.append("0123456789ABCDEF".charAt(b >> 4 & 0xF));
        sb.append("0123456789ABCDEF".charAt(b & 0xF));
    }

}
