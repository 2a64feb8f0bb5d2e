/*
 * Holds what is known about a discovered peer: name, SIP URI, device name, OS type, and a protocol
 * version that is set after construction. It is Parcelable so that peer lists can travel inside
 * intents. writeToParcel and the Parcel constructor must use the same field order, and PeerCreator
 * rebuilds instances through that constructor.
 */
package it.ixdevex.tiphone.peers;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvavia.tinyWRAP.SipUri;

public class Peer implements Parcelable {

    private String name;
    private SipUri sipUri;
    private PeerMessage.PeerOsType osType;
    private String deviceName;
    /**
     * Stays 0 until setProtocolVersion is called, so a peer built without it is never considered
     * modern.
     */
    private int protocolVersion;

    public Peer(String name, SipUri sipUri, String deviceName, PeerMessage.PeerOsType osType) {
        super();
        this.name = name;
        this.sipUri = sipUri;
        this.deviceName = deviceName;
        this.osType = osType;
    }

    public void setProtocolVersion(int protVersion) {
        this.protocolVersion = protVersion;
    }

    public String getName() { return name; }

    public String getDeviceName() {
        return deviceName;
    }

    public PeerMessage.PeerOsType getOsType() {
        return osType;
    }

    public int getProtocolVersion() { return this.protocolVersion; }

    public SipUri getSipUri() { return sipUri; }

    /**
     * Compares the version against PeerMessage.PROTOCOL_VERSION_NUMBER (1902); for example, 1902
     * gives true and the default 0 gives false.
     */
    public boolean isModernProtocol() {
        return getProtocolVersion() >= PeerMessage.PROTOCOL_VERSION_NUMBER;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, URI string, device name, version, OS type name. The Parcel
        // constructor reads fields in exactly this order, and changing either side alone would mix
        // up the fields.
        dest.writeString(this.name);
        dest.writeString(this.sipUri.getUriString());
        dest.writeString(this.deviceName);
        dest.writeInt(this.protocolVersion);
        // The OS type travels as its enum name and is restored with valueOf, so osType must be
        // non-null when writing and must match a constant when reading.
        dest.writeString(this.osType.name());
    }

    public static final Parcelable.Creator<Peer> CREATOR = new PeerCreator();

    protected Peer(Parcel in) {
        this.name = in.readString();
        this.sipUri = new SipUri(in.readString());
        this.deviceName = in.readString();
        this.protocolVersion = in.readInt();
        this.osType = PeerMessage.PeerOsType.valueOf(in.readString());
    }

}
