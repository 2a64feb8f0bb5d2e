/*
 * Error kinds with their code strings; some carry several codes separated by spaces, and UNKNOWN
 * carries an empty string.
 */
package it.ixdevex.tiphone.model;

public enum ErrorCode {
	UNKNOWN(""), USER_NOT_FOUND("003"), WRONG_PIN("004.1"),
	WEAK_PIN_SET("012"), WEAK_PIN_USED("013"),
	WRONG_PASSWORD("004.2"), MESSAGE_NOT_FOUND("006"),
	IP2CLI_FAILED("004.2.1"),
	SERVER_ERROR ("007 008 010 011 02.02 01.05"), NETWORK_ERROR("001 002 005");

	private String code;

	private ErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
