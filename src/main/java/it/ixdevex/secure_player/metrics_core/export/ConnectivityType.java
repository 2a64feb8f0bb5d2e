package it.ixdevex.secure_player.metrics_core.export;

/**
 * The interface in use and, with a ready SIM, its APN and operator name.
 */
public class ConnectivityType {

	public enum InterfaceEnum {
		NONE,
		WIFI,
		MOBILE_2G,
		MOBILE_3G,
		MOBILE_4G
	}

	private InterfaceEnum currentConnectedInterface = InterfaceEnum.NONE;
	private String simAPN;
	private String simOperatorName;

	public InterfaceEnum getCurrentConnectedInterface() {
		return currentConnectedInterface;
	}

	public void setCurrentConnectedInterface(InterfaceEnum currentConnectedInterface) {
		this.currentConnectedInterface = currentConnectedInterface;
	}

	public void setSimAPN(String simAPN) {
		this.simAPN = simAPN;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	/**
	 * The interface name, as sent in the "connectivity" query parameter.
	 */
	@Override
	public String toString() {
		return currentConnectedInterface.toString();
	}
}
