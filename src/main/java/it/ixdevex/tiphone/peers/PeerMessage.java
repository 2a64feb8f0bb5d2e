/*
 * Builds and parses the encrypted JSON messages that peers exchange. The type constructor
 * assembles an outgoing message with the protocol version, the type, and this device's Whoami. The
 * String constructor decrypts an incoming payload and rebuilds the type and Whoami from its JSON.
 * Both encrypt and decrypt use the stored identity password, obtained through getIdentityPassword.
 * Callers can add payload sections through getJson before calling encrypt.
 */
package it.ixdevex.tiphone.peers;

import android.text.TextUtils;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.utils.AesCipher;
import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.tinyWRAP.SipUri;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe che rappresenta un messaggio scambiato tra peer.
 *
 * I messaggi inviati consistono in un oggetto JSON del seguente formato:
 * <p>
 * { "ProtocolVersion": <V>
 * "MessageType": "Discovery|Presence|Request|Response|Notify",
 * "Whoami": { "DeviceId": <DeviceIdString>,
 * "SipUri": <SipUriString>,
 * "DeviceName": <DeviceNameString>,
 * "OsType": <OsTypeEnumString>
 * }
 * }
 * [ <payload> ]
 * <p>
 * I messaggi inviati sono cifrati con la password dell'identita'.
 * </p>
 */
public class PeerMessage {

    private static final String TAG = PeerMessage.class.getCanonicalName();

    public static enum PeerOsType {
        Android, iOS, Modem
    }

    public static enum MsgType {
        Discovery, Presence, Request, Response, Notify
    }

    /**
     * A mutable object exposed by getJson, so sections that callers add there are included in what
     * encrypt serialises.
     */
    protected JSONObject message;

    private MsgType messageType;

    private Whoami whoami;

    public class Whoami {

        /**
         * Parses a received Whoami. A missing key, or an OsType that matches no enum constant,
         * throws and aborts parsing of the whole message.
         */
        public Whoami(JSONObject amI) throws JSONException {
            this.deviceId = amI.getString("DeviceId");
            this.sipUri = new SipUri(amI.getString("SipUri"));
            this.deviceName = amI.getString("DeviceName");
            this.osType = PeerOsType.valueOf(amI.getString("OsType"));
        }

        /**
         * Describes the local device, and throws when the engine identity has no SIP URI, so no
         * outgoing message can be built before that URI exists.
         */
        public Whoami() {
            String sipuri = TiEngine.getInstance().i().getIdentity().getUri();
            if (TextUtils.isEmpty(sipuri)) {
                throw new RuntimeException();
            }
            this.deviceId = AppUtils.getSessionIdentity();
            this.sipUri = new SipUri(sipuri);
            this.deviceName = AccountManager2.getInstance().getCurrentAccountInfo().getDeviceName();
            // The local side always reports itself as Android.
            this.osType = PeerOsType.Android;

        }

        public JSONObject toJson() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("DeviceId", this.deviceId);
            jo.put("SipUri", this.sipUri.getUriString());
            jo.put("DeviceName", this.deviceName);
            jo.put("OsType", this.osType.name());
            return jo;
        }

        String deviceId;
        SipUri sipUri;
        String deviceName;
        PeerOsType osType;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public PeerOsType getOsType() {
            return this.osType;
        }

        public SipUri getSipUri() {
            return sipUri;
        }

    }

    /**
     * Reads the configured identity password, falling back to the default entry. It throws if the
     * value is null, then decrypts it with CryptoUtils before it is used as the AES password.
     */
    private String getIdentityPassword() throws Exception {
        String password = TiEngine.getInstance().b().getString(
                NgnConfigurationEntry.IDENTITY_PASSWORD,
                NgnConfigurationEntry.DEFAULT_IDENTITY_PASSWORD);
        if (password == null) {
            throw new Exception();
        }

        password = org.fenvavia.ngn.utils.CryptoUtils.decrypt(password);
        return password;
    }

    /**
     * The JSON is serialised at call time, so additions made through getJson after construction
     * are included.
     */
    public String encrypt() throws Exception {
        String text = this.message.toString();
        String password = getIdentityPassword();

        return new AesCipher().encrypt(text, password);
    }

    /**
     * The String constructor calls this before any field is set. That works because it depends
     * only on the configured password, not on instance state.
     */
    public String decrypt(final String text) throws Exception {
        String password = getIdentityPassword();

        return new AesCipher().decrypt(text, password);
    }

    public JSONObject getJson() {
        return message;
    }

    public MsgType getMessageType() {
        return messageType;
    }

    /**
     * Returns 0 when there is no message, when the key is missing, or when the value is not an
     * int; parse errors are logged, not thrown.
     */
    public int getProtocolVersion() {
        int protocolVersion = 0;
        try {
            if (message != null && message.has("ProtocolVersion")) {
                protocolVersion = message.getInt("ProtocolVersion");
            }
        } catch (JSONException e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        }
        return protocolVersion;
    }

    public Whoami getWhoami() {
        return whoami;
    }

    /**
     * The version written into every outgoing message, and the threshold that
     * Peer.isModernProtocol compares against.
     */
    static final int PROTOCOL_VERSION_NUMBER = 1902;

    /**
     * Leaves message, type and Whoami null; getProtocolVersion still returns 0 for such an
     * instance.
     */
    public PeerMessage() {
    }

    /**
     * Costruisce un messaggio del tipo indicato
     *
     * @param type Il tipo di messaggio
     */
    public PeerMessage(MsgType type) throws JSONException {
        this.message = new JSONObject();
        // The Whoami is built before anything is put into the JSON, so a missing identity URI
        // throws before the message is filled.
        this.whoami = new Whoami();
        this.messageType = type;
        this.message.put("ProtocolVersion", PROTOCOL_VERSION_NUMBER);
        this.message.put("MessageType", this.messageType.name());
        this.message.put("Whoami", whoami.toJson());
    }

    /**
     * Ogni altro messaggio.
     *
     * @param _msgEncoded Il messaggio cifrato
     */
    public PeerMessage(String _msgEncoded) throws Exception {
        // The steps run in order: decrypt, parse the JSON, read Whoami, then read the type. A
        // wrong password, a missing Whoami or an unknown MessageType throws out of the
        // constructor.
        String msg = decrypt(_msgEncoded);
        this.message = new JSONObject(msg);
        this.whoami = new Whoami(this.message.getJSONObject("Whoami"));
        this.messageType = Enum.valueOf(MsgType.class, this.message.getString("MessageType"));
    }


}
