/*
 * Holds an exit code string, "0" unless set, and wraps it as-is in an ExitCode XML element.
 */
package it.ixdevex.secure_player.player.metricskit.repo.export;

public class ExitCode {
	private String exitCode     = "0";
	
	public void setExitCode(String exitCode) {
		this.exitCode = exitCode;
	}

	public String toXml() {
		return "<ExitCode>" + exitCode + "</ExitCode>";
	}

}
