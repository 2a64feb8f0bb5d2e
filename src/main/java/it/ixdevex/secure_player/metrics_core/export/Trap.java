/*
 * Abstract base for trap packets. The constructor gives each trap a random UUID, a timestamp and a
 * type name derived from the concrete class name. Callers then attach network, user and identity
 * info, parameters, raw XML fragments and the hardware-performance flag. toXml writes a Trap
 * element with its child elements in a fixed order, then calls the beforeCloseXml hook, which
 * writes the parameters by default, and then appends the raw fragments. Subclasses override
 * isValid and may override beforeCloseXml or getTrapName.
 */
package it.ixdevex.secure_player.metrics_core.export;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Trap implements IPacket {

	private final static int NO_PACKET_NUMBER = -99999;

	private IdentityInfo mIdentityInfo;
	private Enums.LevelEnum level;
	private String name;
	private int packetNumber = NO_PACKET_NUMBER;
	private UUID id;
	private NetworkInformation net;
	private String timestamp;
	private long rtt;
	private User user;
	private boolean isEnabledHwPerfInfo;

	/**
	 * Subclasses fill this list in their constructors, and its order is kept in the XML output.
	 */
	public List<Parameter> parameters = new ArrayList<Parameter>();

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isValid()
	{
		return false;
	}

	private ArrayList<String> xmlSections;

	public Trap(long rtt, Enums.LevelEnum level)
	{
		id = UUID.randomUUID();
		this.rtt = rtt;
		this.level = level;
		this.timestamp = MetricsKitUtilities.getTimestamp();
		// getTrapName runs inside the base constructor, so any override must not rely on fields of
		// the subclass, which are not yet initialized.
		this.name = getTrapName();
		this.xmlSections = new ArrayList<String>();
	}

	private String toParametersXml()
	{
		StringBuilder xml = new StringBuilder();
		for(Parameter parameter : parameters)
		{
			xml.append(parameter.toXML());
		}
		return xml.toString();
	}

	private static String escapeXml(String value)
	{
		// Null passes through unchanged, so the attribute text becomes "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public void addXml(String value)
	{
		xmlSections.add(value);
	}

	/**
	 * An override that does not call super drops the parameters from the output.
	 */
	protected void beforeCloseXml(StringBuilder xml)
	{
		xml.append(toParametersXml());
	}

	public void enableHwPerfInfo()
	{
		isEnabledHwPerfInfo = true;
	}

	@Override
	public UUID getId() {
		return id;
	}

	public Enums.LevelEnum getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	@Override
	public int getPacketNumber() {
		return packetNumber;
	}

	public Parameter getParameter(String name)
	{
		// Returns the first parameter whose key matches case-insensitively, so "STATE" finds
		// "state". Returns null for an empty name or when nothing matches.
		if(!TextUtils.isEmpty(name))
		{
			for(Parameter parameter : parameters)
			{
				String key = parameter.getKey();
				if(!TextUtils.isEmpty(key) && key.equalsIgnoreCase(name))
				{
					return parameter;
				}
			}
		}
		return null;
	}

	public long getRtt() {
		return rtt;
	}

	protected String getTrapName() {
		// Every "Trap" substring is removed and the first letter is lowercased: UserInfoTrap
		// becomes UserInfo, then userInfo. Results shorter than two characters are kept as they
		// are.
		String name = this.getClass().getSimpleName().replace("Trap", "");
		if(name.length() >= 2)
		{
			String firstLetter = name.substring(0, 1);
			String otherLetter = name.substring(1);
			name = firstLetter.toLowerCase().concat(otherLetter);
		}
		return name;
	}

	@Override
	public boolean hasPacketNumber() {
		return packetNumber != NO_PACKET_NUMBER;
	}

	public boolean hasParameter(String name)
	{
		if(!TextUtils.isEmpty(name) && parameters != null)
		{
			for(Parameter parameter : parameters)
			{
				String key = parameter.getKey();
				if(!TextUtils.isEmpty(key) && key.equalsIgnoreCase(name))
				{
					return true;
				}
			}
		}
		return false;
	}

	public void setIdentityInfo(IdentityInfo identityInfo) {
		mIdentityInfo = identityInfo;
	}

	public void setLevel(Enums.LevelEnum level)
	{
		// A null argument is ignored, so the previous level stays.
		if(level != null)
		{
			this.level = level;
		}
	}

	public void setNetworkInformation(NetworkInformation networkInformation)
	{
		net = networkInformation;
	}

	@Override
	public void setPacketNumber(int value) {
		packetNumber = value;
	}

	public void setUserInformation(User user)
	{
		if(user != null)
		{
			this.user = user;
		}
	}

	@Override
	public String toXml()
	{
		StringBuilder xml = new StringBuilder();
		xml.append("<Trap ");
		xml.append("ts=\"" + timestamp + "\" ");
		xml.append("msgNum=\"" + getPacketNumber() + "\" ");
		xml.append("rtt=\"" + rtt + "\" ");
		xml.append("type=\"" + name.toString() + "\" ");
		// level must be non-null here, because toString is called on it.
		xml.append("level=\"" + level.toString() + "\" >");
		if(net != null) {
			xml.append("<Net ");
			xml.append("operator=\"" + escapeXml(net.getOperator()) + "\" ");
			xml.append("apn=\"" + escapeXml(net.getApn()) + "\" ");
			xml.append("connectivity=\"" + net.getConnectivity() + "\" ");
			String mnc = net.getMnc();
			if(!TextUtils.isEmpty(mnc)) {
				xml.append("carrierId=\"" + escapeXml(mnc) + "\" ");
			}
			xml.append(" />");
		}
		// The User element is written only when the token is non-empty, and name is optional.
		if(user != null && !TextUtils.isEmpty(user.getToken()))
		{
			xml.append("<User ");
			if(!TextUtils.isEmpty(user.getName()))
			{
				xml.append("name=\"" + escapeXml(user.getName()) + "\" ");
			}
			xml.append("token=\"" + escapeXml(user.getToken()) + "\" ");
			xml.append(" />");
		}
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
		if(isEnabledHwPerfInfo)
		{
			int cpuLoad = -1;
			// On API 26 and above, cpuLoad stays at -1.
			if(Build.VERSION.SDK_INT < 26)
			{
				cpuLoad = (int)(HwPerfInfo.readCPUUsage() * 100.0);
			}
			// This is available memory divided by total memory, as a percentage: 2.5 of 10 gives
			// 0.25, which becomes 25.
			float memoryRatio = (float)HwPerfInfo.getAvailableInternalMemorySize() / (float)HwPerfInfo.getTotalInternalMemorySize();
			int ramLoad = (int)(((double)memoryRatio) * 100.0);
			xml.append("<HwPerf ");
			xml.append("cpuLoad=\"" + cpuLoad + "\" ");
			xml.append("memLoad=\"" + ramLoad + "\" ");
			xml.append(" />");
		}
		// The hook runs after the fixed child elements and before the raw fragments.
		beforeCloseXml(xml);
		for(String xmlSection : xmlSections)
		{
			xml.append(xmlSection);
		}
		xml.append("</Trap>");
		return xml.toString();
	}
}
