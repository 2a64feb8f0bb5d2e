package it.ixdevex.secure_player.metrics_core.export;

/**
 * The line (cli) the packets refer to, with an optional internal id.
 */
public class IdentityInfo {

	private final String cli;
	private final String intId;

	public IdentityInfo(String cli, String intId) {
		this.cli = cli;
		this.intId = intId;
	}

	public String getCli() {
		return cli;
	}

	public String getIntId() {
		return intId;
	}
}
