/*
 * A trap recording an application, Wi-Fi or video state change, with rtt fixed at 0 and serialized
 * with type "userInfo". The state string is stored and also added as the "state" parameter, which
 * makes isValid true; for the video states an asset id is added as well.
 */
package it.ixdevex.secure_player.metrics_core.export;

public class UserInfoTrap extends Trap {

	/**
	 * Each constant's text is the string callers pass as state, and the constructors compare
	 * against toString().
	 */
	public enum State
	{
		APPLICATION_START("applicationStart"),
		APPLICATION_RESTART("applicationRestart"),
		APPLICATION_CLOSE("applicationClose"),
		APPLICATION_BACKGROUND("applicationBackground"),
		APPLICATION_FOREGROUND("applicationForeground"),
		WIFI_CONNECTED("wifiConnected"),
		WIFI_DISCONNECTED("wifiDisconnected"),
		WIFI_CONNECTION_RETRY("wifiConnectionRetry"),
		PLAY_VIDEO("playVideo"),
		STOP_VIDEO("stopVideo");

		private final String text;

		State(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private String state;

	public String getState() {
		return state;
	}

	@Override
	public boolean isValid()
	{
		// Both constructors add a "state" parameter, so this holds even when the state string
		// itself is null.
		return hasParameter("state");
	}

	public UserInfoTrap(Enums.LevelEnum level, String state)
	{
		super(0, level);
		this.state = state;
		parameters.add(new Parameter("state", state));
	}

	public UserInfoTrap(Enums.LevelEnum level, String state, String assetId)
	{
        super(0, level);
        this.state = state;
        parameters.add(new Parameter("state", state));
        // assetId is added only for playVideo or stopVideo. For example, state "wifiConnected"
        // with an assetId keeps only the state parameter.
        if(State.PLAY_VIDEO.toString().equals(state) || State.STOP_VIDEO.toString().equals(state)) {
            parameters.add(new Parameter("assetId", assetId));
        }
    }
}
