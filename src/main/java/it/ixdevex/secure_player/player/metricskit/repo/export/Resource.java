/*
 * Collects the description fields of a played media item and writes them as one Resource XML
 * element.
 */
package it.ixdevex.secure_player.player.metricskit.repo.export;

public class Resource {
	private String assetId;
	private String duration;
	private String mediaUrl;
	private String minBitrate;
	private String maxBitrate;
	
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setMaxBitrate(String maxBitrate) {
		this.maxBitrate = maxBitrate;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public void setMinBitrate(String minBitrate) {
		this.minBitrate = minBitrate;
	}
	/**
	 * Any field whose setter was never called prints as "null". The four values become attributes
	 * in this order and mediaUrl becomes a CDATA child, as in <Resource assetId="a1"
	 * duration="600" minBitrate="-1" maxBitrate="3000"
	 * ><mediaUrl><![CDATA[u]]></mediaUrl></Resource>.
	 */
	public String toXml() {
		StringBuilder  xml;
		xml = new StringBuilder ();
		
		String sAsset = "assetId=\"" + assetId + "\" ";
		String sDuration = "duration=\"" + duration + "\" ";
		String sMinBitrate = "minBitrate=\"" + minBitrate + "\" ";
		String sMaxBitrate = "maxBitrate=\"" + maxBitrate + "\" >";
		String sMediaUrl = "<mediaUrl><![CDATA[" + mediaUrl + "]]></mediaUrl>";

		
		xml.append("<Resource ");
		xml.append(sAsset);
		xml.append(sDuration);
		xml.append(sMinBitrate);
		xml.append(sMaxBitrate);
		xml.append(sMediaUrl);
		xml.append("</Resource>");
		return xml.toString();
	}
}
