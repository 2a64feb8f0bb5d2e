/*
 * Collects one reporting session (start and end timestamps, a list of network change events and
 * raw XML fragments) and serializes it as a single Report element. The constructor stamps the
 * start time and close() stamps the end time, so toXml is meant to run after close(). The packet
 * number is assigned from outside through setPacketNumber, and identity info is optional.
 */
package it.ixdevex.secure_player.metrics_core.export;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

public class ReportSession implements IPacket {

	/**
	 * Sentinel for "no packet number yet". hasPacketNumber compares against it, so it can never
	 * act as a real packet number.
	 */
	private final static int NO_PACKET_NUMBER = -99999;

	private IdentityInfo mIdentityInfo;
	private int packetNumber = NO_PACKET_NUMBER;
	private String startTs;
	private String endTs;
	private Networks networks;

	/**
	 * Pre-built XML fragments, written verbatim after the Networks element in the order they were
	 * added.
	 */
	private ArrayList<String> xmlSections;
	public ReportSession()
	{
		startTs = MetricsKitUtilities.getTimestamp();
		networks = new Networks();
		xmlSections = new ArrayList<String>();
	}

	public void addNetworkEvent(String operator, String apn, String connectivity, String mnc)
	{
		NetEvent netEvent = new NetEvent(new NetworkInformation(operator, apn, connectivity, mnc));
		networks.addEvent(netEvent);
	}

	/**
	 * This overload leaves operator and apn unset. That does not matter for toXml, which only
	 * writes connectivity and mnc for each event.
	 */
	public void addNetworkEvent(String connectivity, String mnc)
	{
		NetEvent netEvent = new NetEvent(new NetworkInformation(connectivity, mnc));
		networks.addEvent(netEvent);
	}

	public void addXml(String value)
	{
		xmlSections.add(value);
	}

	/**
	 * Until this runs, endTs is null and toXml writes endTs="null".
	 */
	public void close()
	{
		endTs = MetricsKitUtilities.getTimestamp();
	}

	@Override
	public UUID getId() {
		return null;
	}

	@Override
	public int getPacketNumber() {
		return packetNumber;
	}

	@Override
	public boolean hasPacketNumber() {
		return packetNumber != NO_PACKET_NUMBER;
	}

	public void setIdentityInfo(IdentityInfo identityInfo) {
		mIdentityInfo = identityInfo;
	}

	@Override
	public void setPacketNumber(int packetNumber) {
		this.packetNumber = packetNumber;
	}

	@Override
	public String toXml()
	{
		StringBuilder xml = new StringBuilder();
		xml.append("<Report ");
		xml.append("startTs=\"" + startTs + "\" ");
		xml.append("endTs=\"" + endTs + "\" ");
		xml.append("msgNum=\"" + getPacketNumber() + "\" >");
		// The Identity element is written only when cli is non-empty, and intId is an optional
		// attribute inside it.
		if(mIdentityInfo != null && !TextUtils.isEmpty(mIdentityInfo.getCli()))
		{
			xml.append("<Identity ");
			xml.append("cli=\"" + mIdentityInfo.getCli() + "\" ");
			if(!TextUtils.isEmpty(mIdentityInfo.getIntId()))
			{
				xml.append("intId=\"" + mIdentityInfo.getIntId() + "\" ");
			}
			xml.append(" />");
		}
		xml.append("<Networks>");
		for(NetEvent netEvent : networks.getNetworkEvents())
		{
			String ts = netEvent.getTs();
			String connectivity = netEvent.getNetworksInformations().getConnectivity();
			String mnc = netEvent.getNetworksInformations().getMnc();
			// carrierId is omitted when mnc is null or empty, so mnc "" yields <NetEvent ts="..."
			// connectivity="..." />.
			xml.append("<NetEvent ts=\"" + ts + "\" connectivity=\"" + connectivity + "\" " + (TextUtils.isEmpty(mnc) ? "/>" : "carrierId=\"" + mnc + "\" />"));
		}
		xml.append("</Networks>");
		for(String xmlSection : xmlSections)
		{
			xml.append(xmlSection);
		}
		xml.append("</Report>");
		return xml.toString();
	}
}
