package it.ixdevex.secure_player.metrics_core.export;

/**
 * A key/value pair of a trap, written as {@code <P id="key">value</P>}. Values that may hold
 * markup (URLs, SSIDs) are wrapped in CDATA.
 */
public class Parameter {

	private final String key;
	private final String value;
	private final boolean isCData;

	public Parameter(String key, String value) {
		this(key, value, false);
	}

	public Parameter(String key, String value, boolean isCData) {
		this.key = key;
		this.value = value;
		this.isCData = isCData;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String toXML() {
		return "<P id=\"" + key + "\">" + (isCData ? "<![CDATA[" + value + "]]>" : value) + "</P>";
	}
}
