package it.ixdevex.secure_player.metrics_core.export;

public class NetworkInformation {

	private String operator;
	private String apn;
	private final String connectivity;
	private final String mnc;

	public NetworkInformation(String operator, String apn, String connectivity, String mnc) {
		this(connectivity, mnc);
		this.operator = operator;
		this.apn = apn;
	}

	public NetworkInformation(String connectivity, String mnc) {
		this.connectivity = connectivity;
		this.mnc = mnc;
	}

	public String getOperator() {
		return operator;
	}

	public String getApn() {
		return apn;
	}

	public String getConnectivity() {
		return connectivity;
	}

	public String getMnc() {
		return mnc;
	}
}
