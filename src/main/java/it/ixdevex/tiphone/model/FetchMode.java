/*
 * Message fetch modes with the string value for each; NEXT_UNREAD_MESSAGES is the default.
 */
package it.ixdevex.tiphone.model;

public enum FetchMode {
	NEXT_UNREAD_MESSAGES("3"), ALL_RECEVEID_MESSAGES("5"), OTHER("other");
	private String value;

	private FetchMode(String value) {
		this.value = value;
	}
	
	public static FetchMode getDefault() {
		return NEXT_UNREAD_MESSAGES;
	}
	
	public String getValue() {
		return value;
	}
}
